package com.lanveno.tos.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.analytics.tracking.android.CampaignTrackingReceiver;

import jp.naver.line.freecoin.sdk.LineFreeCoinReceiver;

public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (context.getApplicationInfo().packageName.contains("com.lanveno.tos.zh")) {
			LineFreeCoinReceiver lineReceiver = new LineFreeCoinReceiver();
			lineReceiver.onReceive(context, intent);
		}

		// Handle only the com.android.vending.INSTALL_REFERRER action
		if(intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			// Call CampaignTrackingReceiver to ensure Google Analytics getting Marketing Campaign data.
			CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
			receiver.onReceive(context, intent);
			
			try {
				// If the app received Referrer info from market
				if (intent.hasExtra("referrer")) {
					// Get referrer
					String referrer = intent.getStringExtra("referrer");
					
					// Get SharedPreferences
					SharedPreferences prefs = context.getSharedPreferences("ReferrerInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					
					// Put Referrer into SharedPreferences 
					editor.putString("Referrer", referrer);
					editor.commit();
				}
			} catch (Exception e) {
				
			}
		}
	}
}
