package com.lanveno.tos.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity. It starts the analytics tracker and the billing client, whose setup
 * raises the promo redeem flag that Unity polls through Portal.isRedeemCodeTriggered.
 */
public class GameActivity extends UnityPlayerActivity {
    public static boolean receivePromoRedeem = false;
    public static boolean isInGamePlay = false;

    private BillingManager billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GaTracker.easyTracker = EasyTracker.getInstance(this);
        billingManager = new BillingManager(new PromoRedeemController(this).getUpdateListener());
    }

    public void onBillingManagerSetupFinished() {
        receivePromoRedeem = true;
    }

    @Override
    protected void onDestroy() {
        billingManager.destroy();
        super.onDestroy();
    }

    /**
     * Logs the push open when the intent that started the game carries a "push" bundle.
     */
    public static void LogPushNotificationOpen() {
        Activity activity = UnityPlayer.currentActivity;
        Intent intent = activity.getIntent();
        Bundle data = intent.getBundleExtra("push");
        Log.v("GameActivity", "LogPushNotificationOpen push data " + (data != null));
        if (data != null) {
            AppEventsLogger.newLogger(activity).logPushNotificationOpen(data, intent.getAction());
        }
    }
}
