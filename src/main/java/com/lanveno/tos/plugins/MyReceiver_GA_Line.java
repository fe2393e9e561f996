/*
 * Forwards broadcasts to two receivers from other libraries. Every intent goes to the free-coin
 * SDK receiver when the app's package name contains the zh package string. Install-referrer
 * intents also go to the Google Analytics campaign receiver, and their referrer extra is then
 * saved locally.
 */
package com.lanveno.tos.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.analytics.tracking.android.CampaignTrackingReceiver;

import jp.naver.line.freecoin.sdk.LineFreeCoinReceiver;

public class MyReceiver_GA_Line extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = context.getApplicationInfo().packageName;
		if (packageName.contains("com.lanveno.tos.zh")) {
			LineFreeCoinReceiver lineReceiver = new LineFreeCoinReceiver();
			lineReceiver.onReceive(context, intent);
		}

		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")){
			CampaignTrackingReceiver gaReceiver = new CampaignTrackingReceiver();
			gaReceiver.onReceive(context, intent);
			// Any exception while reading the extra or writing preferences is dropped, so the
			// broadcast counts as handled even if the referrer is not stored.
			try {
				if (intent.hasExtra("referrer")) {
					String referrer = intent.getStringExtra("referrer");
					// Stored under key Referrer in the private ReferrerInfo preferences file.
					// commit writes synchronously, so the value is on disk before onReceive
					// returns.
					SharedPreferences.Editor editor = context.getSharedPreferences("ReferrerInfo",Context.MODE_PRIVATE).edit();
					editor.putString("Referrer", referrer);
					editor.commit();
				}
			} catch (Exception e) {
			}
		}
	}
}
