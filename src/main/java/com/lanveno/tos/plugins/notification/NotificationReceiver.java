/*
 * Posts a notification when an alarm set by LocalNotification fires. It reads the message and id
 * from the intent extras, looks up icons and the app name by resource name at runtime, and builds
 * a notification that opens the app's launch activity and dismisses itself on tap. An empty or
 * missing message posts nothing.
 */
package com.lanveno.tos.plugins.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationReceiver extends BroadcastReceiver {

    public static final String MESSAGE = "MH_NOTIFICATION_MESSAGE";
    public static final String NOTIFICATION_ID = "MH_NOTIFICATION_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Relies on the extras that GetSender puts on the intent.
        String message = intent.getExtras().getString(MESSAGE);
        if (message != null && message.length() > 0) {
            // Looked up by name, so the drawables rt_transparent_icon and app_icon and the string
            // app_name must exist in the app's resources.
            int _transparent_icon = context.getResources().getIdentifier("rt_transparent_icon", "drawable", context.getPackageName());
            int app_icon = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
            String app_name = context.getResources().getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName()));

            Intent gameIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Request code 0 with no flags, so every notification shares one launch PendingIntent.
            PendingIntent launchIntent = PendingIntent.getActivity(context, 0, gameIntent, 0);

            NotificationCompat.Builder builder;
            // The large icon is only set from API 16 on
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                builder = new NotificationCompat.Builder(context)
                        .setTicker(message)
                        .setContentTitle(app_name)
                        .setContentText(message)
                        .setSmallIcon(_transparent_icon)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(launchIntent);
            } else {
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), app_icon);
                builder = new NotificationCompat.Builder(context)
                        .setTicker(message)
                        .setContentTitle(app_name)
                        .setContentText(message)
                        .setSmallIcon(_transparent_icon)
                        .setAutoCancel(true)
                        .setLargeIcon(largeIcon)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(launchIntent);
            }

            // send notification
            int notificationIdInt = intent.getExtras().getInt(NOTIFICATION_ID, 0);
            // The id defaults to 0 when absent; posting with an id already on screen replaces that
            // notification, so each scheduled id shows at most one.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationIdInt, builder.build());
        }
    }

}
