/*
 * Static helpers that report the Android SDK level, the app's internal and external files
 * directories and its version code as plain values. They return an empty string rather than null
 * when a directory or package record cannot be obtained.
 */
package com.lanveno.otunityplugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

public class Native {
	public static int getBuildVersionSDK(Context context) {
		return Build.VERSION.SDK_INT;
	}
	public static String getInternalPersistantDataPath(Activity activity) {
		File storage = activity.getFilesDir();
		return storage != null ? storage.getAbsolutePath() : "";
	}
	public static String getExternalPersistantDataPath(Activity activity) {
		File storage = activity.getExternalFilesDir(null);
		return storage != null ? storage.getAbsolutePath() : "";
	}
	public static String getVersionCode(Activity activity) {
		// A missing package record gives an empty string, not an exception.
		try { return Integer.toString(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode); } catch (PackageManager.NameNotFoundException e) {}
		return "";
	}
	public static void lockScreen(Activity activity) {
	}
}
