/*
 * A short-lived activity that stores its launch intent as the pending deep link. It logs a
 * Facebook push-open event when the intent carries a "push" bundle, then starts the app's launcher
 * activity and finishes. The static tosDeepLinkIntent is shared with GetDeepLink, which copies the
 * intent's data URI into Portal.storedDeeplink. GetDeepLink then sends that URI, or
 * "deeplinkempty", to the Unity object Native_InputListener.
 */
package com.lanveno.tos.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.facebook.appevents.AppEventsLogger;
import com.unity3d.player.UnityPlayer;

public class TOSDeepLinkActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("FBUnitySDK","FBUnitySDK !!!!!");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.v("FBUnitySDK", "Saving deep link from deep linking activity");
        // Runs before the main activity is started, so the link is stored and sent to Unity first.
        SetIntent(getIntent());

        Log.v("FBUnitySDK", "Returning to main activity");

        Intent intent = getIntent();

        // back to main activity
        Bundle data = intent.getBundleExtra("push");
        if (data != null) {
            AppEventsLogger.newLogger(this).logPushNotificationOpen(data, intent
                    .getAction());
        }
        final Intent i = new Intent(this, getMainActivityClass());
        startActivity(i);
        finish();


    }

    /**
     * Looks up the launcher activity's class name and loads it by reflection. It returns null when
     * there is no launch intent or the class can't be loaded.
     */
    private Class<?> getMainActivityClass() {
        String packageName = getPackageName();
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        try
        {
            String className = launchIntent.getComponent().getClassName();
            return Class.forName(className);
        }
        catch (Exception e)
        {
            Log.e("FBUnitySDK","Unable to find Main Activity Class");
            return null;
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private static Intent tosDeepLinkIntent;

    public static void SetIntent(Intent intent){
        tosDeepLinkIntent = intent;
        GetDeepLink("");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Can be called again later; it resends the same URI while tosDeepLinkIntent is unchanged.
     * storedDeeplink keeps its previous value when the intent has no data.
     */
    public static void GetDeepLink(String t)
    {
        if(tosDeepLinkIntent != null) {
            Log.v("GameActiviy", "TOS Deep Link Activity Get Deep link checking entered");
            Log.v("GameActivity", "TOS Deep Link Activity uri tmp Data output is " + tosDeepLinkIntent.getData());

            if (tosDeepLinkIntent.getData() != null) {
                Portal.storedDeeplink = tosDeepLinkIntent.getData().toString();
            }
        }
        if(tosDeepLinkIntent != null && tosDeepLinkIntent.getData() != null) {
            UnityPlayer.UnitySendMessage("Native_InputListener", "OnGetDeepLinkComplete", tosDeepLinkIntent.getData().toString());
        }
        else{
            UnityPlayer.UnitySendMessage("Native_InputListener", "OnGetDeepLinkComplete", "deeplinkempty");
        }
    }
}
