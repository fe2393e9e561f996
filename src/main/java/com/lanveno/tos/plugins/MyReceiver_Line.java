/*
 * Passes every broadcast it receives, unchanged, to a new free-coin SDK receiver, with no
 * filtering by action or package.
 */
package com.lanveno.tos.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.naver.line.freecoin.sdk.LineFreeCoinReceiver;

public class MyReceiver_Line extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	      LineFreeCoinReceiver lineReceiver = new LineFreeCoinReceiver();
	      lineReceiver.onReceive(context, intent);
	}
}
