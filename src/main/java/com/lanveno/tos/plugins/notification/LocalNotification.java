/*
 * Schedules local notifications for a Unity game as AlarmManager alarms that broadcast to
 * NotificationReceiver. Schedule only stores the options through StoredNotifications; Commit must
 * follow to turn stored entries into alarms. Cancel and CancelAll rebuild each alarm's
 * PendingIntent through GetSender, so one notification id names both the alarm and the stored
 * entry.
 */
package com.lanveno.tos.plugins.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;

public class LocalNotification {

    /**
     * Only stores the entry; no alarm is set until Commit runs.
     */
    public static void Schedule(Activity activity, int notificationId, String notificationTitle, int year, int month, int date, int hour, int minute, int seconds) {
        NotificationOptions notificationOptions = new NotificationOptions(notificationId, notificationTitle, year, month, date, hour, minute, seconds);
        StoredNotifications storedNotifications = new StoredNotifications(activity.getApplicationContext());
        storedNotifications.Add(notificationOptions);
    }

    public static void Commit() {
        Activity activity = UnityPlayer.currentActivity;
        Commit(activity);
    }

    /**
     * Runs the restore receiver in-process: it cancels every stored alarm, clears storage, then
     * stores each entry again and sets its alarm. The empty Intent is never read there.
     */
    public static void Commit(Activity activity) {
        NotificationRestoreOnBoot notificationRestoreOnBoot = new NotificationRestoreOnBoot();
        notificationRestoreOnBoot.onReceive(activity.getApplicationContext(), new Intent());
    }

    public static void Schedule(int notificationId, String notificationTitle, int year, int month, int date, int hour, int minute, int seconds) {
        Activity activity = UnityPlayer.currentActivity;
        Schedule(activity, notificationId, notificationTitle, year, month, date, hour, minute, seconds);
    }

    /**
     * Sets a device-waking alarm only for a time now or later; a time 5 s in the past gives diff =
     * -5000 and is skipped, though the entry stays stored.
     */
    public static void AddAlarm(Context thisContext, NotificationOptions notificationOptions) {
        Calendar currCal = Calendar.getInstance();
        long diff = notificationOptions.getCal().getTimeInMillis() - currCal.getTimeInMillis();

        if (diff >= 0) {
            AlarmManager am = (AlarmManager) thisContext.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pI = GetSender(thisContext, notificationOptions);
            am.set(AlarmManager.RTC_WAKEUP, notificationOptions.getCal().getTimeInMillis(), pI);
        }
    }

    /**
     * Stops after the first stored entry with this id, then removes every stored entry carrying
     * that id.
     */
    public static void Cancel(int notificationId) {
        Context context = UnityPlayer.currentActivity;
        StoredNotifications storedNotification = new StoredNotifications(context);
        ArrayList<NotificationOptions> notificationOptionsList = storedNotification.GetAll();
        for (int i = 0; i < notificationOptionsList.size(); i++) {
            if (notificationOptionsList.get(i).getNotificationId() == notificationId) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(GetSender(context, notificationOptionsList.get(i)));
                i = notificationOptionsList.size();
                storedNotification.Remove(notificationId);
            }
        }
    }

    public static void CancelAll() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        CancelAll(context);
    }

    /**
     * Alarms are cancelled before storage is cleared, because the stored options are needed to
     * rebuild the matching PendingIntents.
     */
    public static void CancelAll(Context context) {
        StoredNotifications storedNotification = new StoredNotifications(context);

        ArrayList<NotificationOptions> notificationOptionsList = storedNotification.GetAll();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < notificationOptionsList.size(); i++) {
            alarmManager.cancel(GetSender(context, notificationOptionsList.get(i)));
        }

        storedNotification.Clear();
    }

    /**
     * The notification id is the request code, so different ids get separate PendingIntents while
     * the same id reuses one, and FLAG_UPDATE_CURRENT swaps in the latest message. Null options
     * give request code 0 and no extras.
     */
    private static PendingIntent GetSender(Context thisContext, NotificationOptions notificationOptions) {
        Intent intent = new Intent(thisContext, NotificationReceiver.class);
        int hashId = 0;
        if (notificationOptions != null) {
            intent.putExtra(NotificationReceiver.MESSAGE, notificationOptions.getMessage());
            intent.putExtra(NotificationReceiver.NOTIFICATION_ID, notificationOptions.getNotificationId());
            hashId = notificationOptions.getNotificationId();
        }

        return PendingIntent.getBroadcast(thisContext, hashId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
