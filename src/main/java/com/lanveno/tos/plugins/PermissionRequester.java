/*
 * Lets Unity check and request a single Android runtime permission and receive the outcome as a
 * string message. grantPermission answers at once when the device is below Android 6.0 or the
 * permission is already held. Otherwise it adds a RequestPermissionFragment without a view, which
 * asks for the permission when it starts. When the result arrives, the fragment sends granted,
 * denied, or denied without rationale, then removes itself. The fragment uses the static
 * fragmentManager, which grantPermission sets, so the fragment has to be started through
 * grantPermission.
 */
package com.lanveno.tos.plugins;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class PermissionRequester {

    /**
     * Every outcome reaches Unity through UnitySendMessage to this object and method, with one of
     * the three strings below as its argument.
     */
    private static final String UNITY_CALLBACK_GAMEOBJECT_NAME = "PermissionController";
    private static final String UNITY_CALLBACK_METHOD_NAME = "PermissionRequestCallbackInternal";

    private static final String PERMISSION_GRANTED = "PERMISSION_GRANTED";
    private static final String PERMISSION_DENIED_NO_SHOW_RATIONALE = "PERMISSION_DENIED_NO_SHOWRATIONALE";
    private static final String PERMISSION_DENIED = "PERMISSION_DENIED";

    /**
     * Holds the manager from the latest grantPermission call; each new request overwrites it.
     */
    public static FragmentManager fragmentManager;

    public static class RequestPermissionFragment extends Fragment {

        /**
         * Arguments go in a Bundle so the fragment can read them again if the system recreates it.
         */
        public static RequestPermissionFragment CreateInstance(int requestCode, String permission) {
            Bundle args = new Bundle();
            args.putString("permission", permission);
            args.putInt("code", requestCode);

            RequestPermissionFragment fragment = new RequestPermissionFragment();
            fragment.setArguments(args);

            return fragment;
        }

        private String getPermission() {
            return getArguments().getString("permission");
        }

        private int getCode() {
            return getArguments().getInt("code");
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onStart() {
            super.onStart();

            Log.i(PermissionRequester.class.getSimpleName(), "fragment start");

            // A one-element array with the fragment's own code, so the result can be matched to
            // this request.
            String[] permissions = {getPermission()};
            Log.i(PermissionRequester.class.getSimpleName(), "fragment start "+permissions[0]);
            // Below Android 6.0 no request is made and no result arrives; grantPermission never
            // adds the fragment there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, getCode());
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Log.i(PermissionRequester.class.getSimpleName(), "onRequestPermissionsResult");
            // Results carrying another request code are ignored, and the fragment stays in place.
            if (requestCode != getCode()) return;

            // An empty grantResults, which Android delivers when a request is interrupted, counts
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // when success
                Log.i(PermissionRequester.class.getSimpleName(), PERMISSION_GRANTED);
                UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, PERMISSION_GRANTED);
            } else { // failure
                // No rationale after a denial usually means the user chose not to be asked again,
                // so only the settings screen can still grant it.
                if (!shouldShowRequestPermissionRationale(getPermission())) {
                    Log.i(PermissionRequester.class.getSimpleName(), PERMISSION_DENIED_NO_SHOW_RATIONALE);
                    UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME,
                            PERMISSION_DENIED_NO_SHOW_RATIONALE);
                } else {
                    Log.i(PermissionRequester.class.getSimpleName(), PERMISSION_DENIED);
                    UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME,
                            PERMISSION_DENIED);
                }
            }

            // Removal goes through the static manager set by grantPermission.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(this);
            ft.commit();
        }
    }

    /**
     * Returns the string "true" or "false". Below Android 6.0, permissions are granted at install,
     * so it always returns "true".
     */
    public static String isPermissionGranted(final Activity activity, String permission) {
        Log.i(PermissionRequester.class.getSimpleName(), "isPermissionGranted "+permission);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.i(PermissionRequester.class.getSimpleName(),
                    "Build.VERSION.SDK_INT < "+Build.VERSION_CODES.M+" ("+Build.VERSION.SDK_INT+")");
            return "true";
        }

        if (activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            Log.i(PermissionRequester.class.getSimpleName(), "already granted");
            return "true";
        }

        return "false";
    }

    /**
     * Opens this app's details page in system settings in a new task, where the user can grant a
     * permission that can no longer be requested.
     */
    public static void openSystemPermissionSetting ()
    {
        Intent localIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", UnityPlayer.currentActivity.getPackageName(), null));
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UnityPlayer.currentActivity.startActivity(localIntent);
    }

    public static void grantPermission(final Activity activity, int requestCode, String permission) {
        Log.i(PermissionRequester.class.getSimpleName(), "grantPermission "+requestCode);

        // Below Android 6.0 it reports granted at once without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.i(PermissionRequester.class.getSimpleName(),
                    "Build.VERSION.SDK_INT < "+Build.VERSION_CODES.M+" ("+Build.VERSION.SDK_INT+")");
            UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, PERMISSION_GRANTED);
            return;
        }

        try {
            if (activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                Log.i(PermissionRequester.class.getSimpleName(), "already granted");
                UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, PERMISSION_GRANTED);
                return;
            }

            // Saved before the fragment is added, so the fragment can remove itself when the
            // result comes back.
            fragmentManager = activity.getFragmentManager();
            RequestPermissionFragment fragment = RequestPermissionFragment.CreateInstance(requestCode, permission);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Container id 0 gives the fragment no view, so it exists only to run the request.
            // commit is asynchronous, so the request starts later, when the transaction runs and
            // onStart is called.
            ft.add(0, fragment);
            ft.commit();
        } catch (Exception e) {
            Log.w("[PermissionRequester]", String.format("Unable to request permission: %s", e.getMessage()));
            UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, PERMISSION_DENIED);
        }
    }
}
