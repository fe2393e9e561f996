package com.lanveno.tos.plugins.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

/**
 * Rebuilds all alarms from storage. It is also called directly by LocalNotification.Commit with an
 * empty intent.
 */
public class NotificationRestoreOnBoot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        StoredNotifications storedNotifications = new StoredNotifications(context);

        // The list is read before CancelAll clears storage, and each entry is stored again as its
        // alarm is set.
        ArrayList<NotificationOptions> notificationOptionsList = storedNotifications.GetAll();
        // Cancel all current set alarm first
        LocalNotification.CancelAll(context);
        StoredNotifications restoredNotifications = new StoredNotifications(context);

        Log.e("notificationOptionsList", "" + notificationOptionsList.size());
        for (int i = 0; i < notificationOptionsList.size(); i++) {
            restoredNotifications.Add(notificationOptionsList.get(i));
            LocalNotification.AddAlarm(context, notificationOptionsList.get(i));
        }
    }
}
