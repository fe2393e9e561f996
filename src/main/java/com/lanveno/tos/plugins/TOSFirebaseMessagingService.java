/*
 * Turns each incoming Firebase data message into a system notification. The data map is copied
 * into a Bundle, its "title" and "body" entries become the notification text, and tapping the
 * notification opens the app's launcher activity.
 */
package com.lanveno.tos.plugins;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class TOSFirebaseMessagingService extends FirebaseMessagingService {


    public void onMessageReceived(RemoteMessage remoteMessage) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        Log.v("Fire base messaging service", "onMessageReceived Entered 11111");

        Context context = getApplicationContext();
        Log.v("Fire base messaging service", "onMessageReceived Entered 2222");
        String title = extras.getString("title");
        String body = extras.getString("body");


        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        // The icons are looked up by name: rt_transparent_icon for the small icon and app_icon for
        // the large one.
        int smallIconResId = context.getResources().getIdentifier("rt_transparent_icon", "drawable", context.getPackageName());
        int largeIconResId = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        NotificationCompat.Builder builder;
        // Below Jelly Bean (API 16) no large icon is set; otherwise app_icon is decoded into a
        // bitmap for it. A missing title becomes "" and a missing body becomes "Hello world".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            builder = new NotificationCompat.Builder(context).setSmallIcon(smallIconResId)
                    .setContentTitle(title != null ? title : "")
                    .setContentText(body != null ? body : "Hello world")
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
        }
        else {
            builder = new NotificationCompat.Builder(context).setSmallIcon(smallIconResId)
                    .setContentTitle(title != null ? title : "")
                    .setContentText(body != null ? body : "Hello world")
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconResId))
                    .setContentIntent(contentIntent);
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(123, builder.build());
    }

}
