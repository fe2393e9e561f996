/*
 * Reports whether a name appears among the top-level entries of the app's assets folder, comparing
 * without regard to case. The listing is cached in a static field after the first successful read;
 * a failed read returns false and is retried on the next call.
 */
package com.lanveno.tos.plugins;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class AssetsExists {
	public static String[] list = null;
	public static Activity activity = null;
	public static boolean Check(String file) {
		if (activity==null) activity = UnityPlayer.currentActivity;
		if (list==null) {
			try {
				list = activity.getAssets().list("");
			} catch (IOException e) {
				return false;
			}
		}
		for (int i=0; i<list.length; i++) {
			if (list[i].equalsIgnoreCase(file)) {
				return true;
			}
		}
		return false;
	}
}
