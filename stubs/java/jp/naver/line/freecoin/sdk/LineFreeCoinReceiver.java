// Stand-in for Line's free coin receiver (an ad service, not rebuilt here): it shows the broadcast
// it is handed.
package jp.naver.line.freecoin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LineFreeCoinReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("LineFreeCoinReceiver", intent.getAction() + " referrer " + intent.getStringExtra("referrer"));
    }
}
