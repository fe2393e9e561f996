// Stand-in for Google Analytics v3's campaign receiver: it shows the install referrer it is handed.
package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("CampaignTrackingReceiver", "campaign " + intent.getStringExtra("referrer"));
    }
}
