/*
 * Exercises local notifications from Portal's schedule and commit calls, through
 * StoredNotifications and alarms to the receiver that posts them. It also covers push messages and
 * push tokens. Tests schedule and then commit before checking that the stored entries and the
 * alarms agree. Later checks confirm that boot restore, cancel and cancel-all keep the two in
 * step. Stored entries are read through a new StoredNotifications on each call, so no list held by
 * an earlier instance is reused.
 */
package com.lanveno.tos.plugins;

import static com.lanveno.tos.plugins.Host.logs;
import static com.lanveno.tos.plugins.Host.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanveno.tos.plugins.notification.NotificationOptions;
import com.lanveno.tos.plugins.notification.NotificationRestoreOnBoot;
import com.lanveno.tos.plugins.notification.StoredNotifications;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private GameActivity game;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        game = startGame();
        // The alarm manager's shadow lets the tests count, inspect and fire the scheduled alarms.
        alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
    }

    private List<NotificationOptions> stored() {
        return new StoredNotifications(game).GetAll();
    }

    private Notification posted(int id) {
        return shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void scheduledNotificationIsStoredCommittedAndPosted() {
        // The arguments are second 5, the message, hour 8, minute 30, year 2030, month 0 (January
        // in Calendar) and day 15, then id 42, matching the Calendar set below.
        Portal.NotificationSchedule(5, "Stamina full", 8, 30, 2030, 0, 15, 42);
        Portal.NotificationCommit();

        Calendar expected = Calendar.getInstance();
        expected.set(2030, 0, 15, 8, 30, 5);
        assertEquals(1, stored().size());
        assertEquals(42, stored().get(0).getNotificationId());
        // The comparison is in whole seconds, because the expected Calendar keeps the current
        // milliseconds.
        assertEquals(expected.getTimeInMillis() / 1000, stored().get(0).getCal().getTimeInMillis() / 1000);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The alarm fires at exactly the stored time.
        assertEquals(stored().get(0).getCal().getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Firing delivers the alarm's intent, and idling the main looper lets the receiver run and
        // post id 42.
        shadowOf(game.getMainLooper()).idle();
        Notification notification = posted(42);
        assertEquals("TOS", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Stamina full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void committedNotificationsStayReachableByCancelAndBoot() {
        Portal.NotificationSchedule(0, "a", 9, 0, 2031, 5, 1, 1);
        Portal.NotificationSchedule(0, "b", 9, 0, 2031, 5, 2, 2);
        Portal.NotificationCommit();
        assertEquals(2, stored().size());
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Boot restore sets alarms again from the stored entries. The count stays two, so the
        // restored alarms replace the existing ones rather than adding to them.
        new NotificationRestoreOnBoot().onReceive(game, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(2, stored().size());
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Cancelling by id removes both the stored entry and its alarm.
        Portal.NotificationCancel(1);
        assertEquals(1, stored().size());
        assertEquals(2, stored().get(0).getNotificationId());
        assertEquals(1, alarms.getScheduledAlarms().size());

        Portal.NotificationCancelAll();
        assertEquals(0, stored().size());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void pastTimesStayStoredWithoutAnAlarm() {
        // A time in 2001 has already passed, so the entry is kept but no alarm is set.
        Portal.NotificationSchedule(0, "late", 9, 0, 2001, 0, 1, 3);
        Portal.NotificationCommit();
        assertEquals(1, stored().size());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void storedNotificationsKeepDuplicatesAndRemoveEveryEntryOfAnId() {
        StoredNotifications notifications = new StoredNotifications(game);
        notifications.Add(new NotificationOptions(7, "x", Calendar.getInstance()));
        notifications.Add(new NotificationOptions(7, "y", Calendar.getInstance()));
        notifications.Add(new NotificationOptions(8, "z", Calendar.getInstance()));
        assertEquals(3, stored().size());
        // Add keeps entries that share an id, and Remove deletes every entry with that id, here
        // both 7s.
        notifications.Remove(7);
        assertEquals(1, stored().size());
        assertEquals("z", stored().get(0).getMessage());
        notifications.Clear();
        assertEquals(0, stored().size());
    }

    @Test
    public void optionsSurviveTheirJsonAndBadJsonLeavesDefaults() {
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(1900000000000L);
        // A round trip through getJSON keeps the id, the message and the exact milliseconds.
        NotificationOptions copy = new NotificationOptions(new NotificationOptions(4, "m", when).getJSON());
        assertEquals(4, copy.getNotificationId());
        assertEquals("m", copy.getMessage());
        assertEquals(1900000000000L, copy.getCal().getTimeInMillis());

        NotificationOptions noTime = new NotificationOptions("{\"J_MESSAGE\":\"m\",\"J_NOTIFICATION_ID\":4}");
        // Without the time field the whole parse falls back to defaults, so the message is "" and
        // the id is 0 even though both were present. Text that is not JSON also gives id 0.
        assertEquals("", noTime.getMessage());
        assertEquals(0, noTime.getNotificationId());
        assertEquals(0, new NotificationOptions("not json").getNotificationId());
    }

    @Test
    public void receiverPostsNothingForAnEmptyMessage() {
        Intent intent = new Intent().putExtra("MH_NOTIFICATION_MESSAGE", "").putExtra("MH_NOTIFICATION_ID", 9);
        new com.lanveno.tos.plugins.notification.NotificationReceiver().onReceive(game, intent);
        // An empty message posts nothing under its id.
        assertNull(posted(9));
    }

    @Test
    public void pushMessageIsPostedWithItsTitleAndBody() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "News").putExtra("body", "Event");
        Robolectric.buildService(TOSFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // The message's title and body extras become the notification, posted under id 123.
        assertEquals("News", posted(123).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Event", posted(123).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Robolectric.buildService(TOSFirebaseMessagingService.class, new Intent()).create().startCommand(0, 2);
        // With no extras the title is empty and the body is "Hello world", replacing the earlier
        // notification at id 123.
        assertEquals("", posted(123).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hello world", posted(123).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushTokenIsHandedToAppEvents() {
        Robolectric.buildService(TOSFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        // The token event hands the current token to AppEventsLogger, which logs it as "push
        // registration id" followed by the token.
        assertTrue(logs("AppEventsLogger").contains("push registration id " + FirebaseInstanceId.getInstance().getToken()));
    }
}
