/*
 * Sends Google Analytics screen views and purchase transactions through a static EasyTracker and
 * does nothing while that field is null. Each transaction is tagged with the install referrer
 * stored under ReferrerInfo preferences.
 */
package com.lanveno.tos.plugins;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class GaTracker {
	
	public static EasyTracker easyTracker;

	public static void TrackScreen(String screen) {
		if (easyTracker != null) {
			easyTracker.set("&cd", screen);
			easyTracker.send(MapBuilder.createAppView().build());
			// Clearing the screen name keeps it off later hits.
			easyTracker.set("&cd", null);
		}
	}

	public static void TrackTransaction(Context context, String transactionId, String productId, String productName, String category, double value, long quantity, String currency) {
		if (easyTracker != null) {
			// The referrer goes in as the transaction affiliation with tax and shipping fixed at
			// zero; the item hit reuses the same transaction id.
			easyTracker.send(MapBuilder.createTransaction(transactionId, GetReferrer(context), value, 0d, 0d, currency).build());
			easyTracker.send(MapBuilder.createItem(transactionId, productId, productName, category, value, quantity, currency).build());
		}
	}
	
	public static String GetReferrer(Context context) {
		String Referrer = "";
		
		//Get Referrer from SharePrefs
		try {
			SharedPreferences prefs = context.getSharedPreferences("ReferrerInfo", Context.MODE_PRIVATE);
		    Referrer = prefs.getString("Referrer", "");
		} catch (Exception e) {
			e.printStackTrace();
			// An unstored referrer gives "", while a failure here gives this text.
			Referrer = "Referrer not found";
		}
		
		return Referrer;
	}

}
