// Stand-in for Facebook's app events (an ad and analytics service, not rebuilt here): it shows the
// push token and the push opens it is handed.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        Log.i(TAG, "push registration id " + registrationId);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logPushNotificationOpen(Bundle payload, String action) {
        Log.i(TAG, packageName + " push open " + new TreeSet<>(payload.keySet()) + " action " + action);
    }
}
