/*
 * Static bridge for payment. Show opens PaymentActivity on the given URL, and the other methods
 * send the outcome to Unity. Success with arguments joins them with '|', so 10, 250 and p1 become
 * "10|250|p1". The Failure message carries no payload.
 */
package com.lanveno.tos.plugins;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class Payment {
    public final static String EXTRA_GOTO_URL = "gotoUrl";

    public static void Show(String gotoUrl) {
        Intent intent = new Intent(UnityPlayer.currentActivity, PaymentActivity.class);
        intent.putExtra("GOTO_URL", gotoUrl);
        intent.putExtra("SHOW_REDIRECT_BUTTON", true);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static void Cancel() {
        UnityMessage.Send("OnPaymentCancel");
    }

    public static void Success(String diamond, String totalDiamond, String packageId) {
        UnityMessage.Send("OnPaymentSuccess", diamond + "|" + totalDiamond + "|" + packageId);
    }

    public static void Success() {
        UnityMessage.Send("OnPaymentSuccess");
    }

    public static void Failure(String reason) {
        UnityMessage.Send("OnPaymentFailure");
    }

    public static void Pending() {
        UnityMessage.Send("OnPaymentPending");
    }
}
