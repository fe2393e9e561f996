/*
 * Checks and requests a single Android runtime permission on behalf of Unity. isPermissionGranted
 * answers at once with "true" or "false". grantPermission answers later by sending
 * PERMISSION_GRANTED or PERMISSION_DENIED to the PermissionController object's
 * PermissionRequestCallbackInternal method. When a request is actually needed, grantPermission
 * attaches a fragment with no view. That fragment asks the system in onStart, forwards the result
 * to Unity and removes itself through the shared static fragmentManager.
 */
package com.lanveno.otunityplugin;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class PermissionRequester {
	private static final String UNITY_CALLBACK_GAMEOBJECT_NAME = "PermissionController";
	private static final String UNITY_CALLBACK_METHOD_NAME = "PermissionRequestCallbackInternal";
	private static final String PERMISSION_GRANTED = "PERMISSION_GRANTED";
	private static final String PERMISSION_DENIED = "PERMISSION_DENIED";


	/**
	 * Set by grantPermission before the fragment is committed and read by the fragment when it
	 * removes itself, so the fragment depends on grantPermission having run first; each new
	 * request overwrites it.
	 */
	public static FragmentManager fragmentManager;
	public static String isPermissionGranted(Activity activity,String aPermission) {
		Log.i("PermissionRequester", "isPermissionGranted "+aPermission);
		//grant by default if system is < 23
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Log.i("PermissionRequester", "Build.VERSION.SDK_INT < 23 ("+Build.VERSION.SDK_INT+")");
			return "true";
		}

		if (activity.checkCallingOrSelfPermission(aPermission) == PackageManager.PERMISSION_GRANTED) {
			Log.i("PermissionRequester", "already granted");
			return "true";
		}
		return "false";
	}


	public static void grantPermission(Activity activity, int aRequestCode, String aPermission) {
		Log.i("PermissionRequester", "grantPermission "+aRequestCode);
		//grant by default if system is < 23
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Log.i("PermissionRequester", "Build.VERSION.SDK_INT < 23 ("+Build.VERSION.SDK_INT+")");
			UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, PERMISSION_GRANTED);
			return;
		}

		try {
			if (activity.checkCallingOrSelfPermission(aPermission) == PackageManager.PERMISSION_GRANTED) {
				Log.i("PermissionRequester", "already granted");
				UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, PERMISSION_GRANTED);
				return;
			}

			fragmentManager = activity.getFragmentManager();
			RequestPermissionFragment f = RequestPermissionFragment.CreateInstance(aRequestCode, aPermission);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Container id 0 adds the fragment without any view, so it exists only to issue the
			// request and receive the permission callback.
			transaction.add(0, f);
			transaction.commit();
		} catch (Exception e) {
			Log.w("[PermissionRequester]",  String.format("Unable to request permission: %s", e.getMessage()));
			UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, PERMISSION_DENIED);
		}
	}








	/**
	 * Keeps the request code and permission in its argument bundle, so they are still available if
	 * the system recreates the fragment.
	 */
	public static class RequestPermissionFragment extends Fragment {
		public static RequestPermissionFragment CreateInstance(int aRequestCode, String aPermission)
		{
			Bundle args = new Bundle();
			args.putString("permission", aPermission);
			args.putInt("code", aRequestCode);
			RequestPermissionFragment result = new RequestPermissionFragment();
			result.setArguments(args);
			return result;
		}

		private String getPermission()
		{
			return getArguments().getString("permission");
		}

		private int getCode()
		{
			return getArguments().getInt("code");
		}

		@Override
		public void onStart() {
			super.onStart();
			Log.i("PermissionRequester", "fragment start");
			String array[] = new String[1];
			array[0] = this.getPermission();
			Log.i("PermissionRequester", "fragment start "+array[0]);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				this.requestPermissions(array, getCode());
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
		{
			Log.i("PermissionRequester", "onRequestPermissionsResult");
			// Results carrying another request code are ignored, and this fragment stays attached
			// until its own code arrives.
			if (requestCode != this.getCode())
			{
				return;
			}
			
			// An empty grantResults array counts as a denial, the same as an explicit refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				Log.i("PermissionRequester", "PERMISSION_GRANTED");
				UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, PERMISSION_GRANTED);
			}
			else
			{
				Log.i("PermissionRequester", "PERMISSION_DENIED");
				UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, PERMISSION_DENIED);
			}

			// Removing the fragment once the answer is sent detaches it, so it does not linger
			// after its single request.
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(this);
			transaction.commit();
		}
	}

}
