// Stand-in for Vpon's tracker (an ad service, not rebuilt here), which Portal calls unqualified:
// it shows the activity it tracks and the thread it runs on.
package com.lanveno.tos.plugins;

import android.app.Activity;
import android.util.Log;

public class VponATSTracker {
    public static void Track(Activity activity) {
        Log.i("VponATSTracker", "track " + activity.getPackageName() + " on " + Thread.currentThread().getName());
    }
}
