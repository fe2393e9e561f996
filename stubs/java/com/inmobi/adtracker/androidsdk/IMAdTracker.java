// Stand-in for InMobi's ad tracker (an ad service, not rebuilt here): it shows the account it is
// started with and each goal reported after that.
package com.inmobi.adtracker.androidsdk;

import android.content.Context;
import android.util.Log;

public class IMAdTracker {
    private static final String TAG = "IMAdTracker";
    private static IMAdTracker instance;
    private String accountId;

    public static synchronized IMAdTracker getInstance() {
        if (instance == null) {
            instance = new IMAdTracker();
        }
        return instance;
    }

    public void init(Context context, String accountId) {
        this.accountId = accountId;
        Log.i(TAG, "init " + accountId);
    }

    public void reportAppDownloadGoal() {
        reportCustomGoal("download");
    }

    public void reportCustomGoal(String goal) {
        if (accountId == null) {
            Log.w(TAG, "goal " + goal + " before init: dropped");
        } else {
            Log.i(TAG, "goal " + goal + " for " + accountId);
        }
    }
}
