/*
 * Holds one notification's id, message and trigger time, and converts it to and from the JSON
 * string that StoredNotifications persists. The time is saved as epoch milliseconds, so a round
 * trip keeps the exact instant.
 */
package com.lanveno.tos.plugins.notification;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationOptions {
    private static final String JSON_KEY_MESSAGE = "J_MESSAGE";
    private static final String JSON_KEY_C_TIMESTAMP = "J_C_TIMESTAMP";
    private static final String JSON_KEY_NOTIFICATION_ID = "J_NOTIFICATION_ID";

    private Calendar cal;
    private String message;
    private int notificationId;

    /**
     * Month is zero-based as in Calendar, so 0 is January; the milliseconds field keeps whatever
     * value getInstance gave.
     */
    public NotificationOptions(int notificationId, String message, int year, int month, int date, int hour, int minute, int seconds) {

        cal = Calendar.getInstance();
        cal.set(year, month, date, hour, minute, seconds);
        this.setMessage(message);
        this.setCal(cal);
        this.setNotificationId(notificationId);
    }

    /**
     * Keeps the given Calendar itself, so later changes to it move the schedule.
     */
    public NotificationOptions(int notificationId, String message, Calendar scheduleCal) {
        this.setMessage(message);
        this.setCal(scheduleCal);
        this.setNotificationId(notificationId);
    }

    /**
     * Defaults come first so a parse failure leaves usable values: a missing timestamp keeps the
     * current time, an empty message and id 0, while a missing id after a good timestamp keeps the
     * parsed time and message with id 0. A missing message reads as empty.
     */
    public NotificationOptions(String jString) {
        cal = Calendar.getInstance();
        message = "";
        notificationId = 0;
        try {
            JSONObject jObj = new JSONObject(jString);
            Calendar tempC = Calendar.getInstance();
            tempC.setTimeInMillis(jObj.getLong(JSON_KEY_C_TIMESTAMP));
            this.setMessage(jObj.optString(JSON_KEY_MESSAGE, ""));
            this.setCal(tempC);
            this.setNotificationId(jObj.getInt(JSON_KEY_NOTIFICATION_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null message is left out by put and reads back as an empty string.
     */
    public String getJSON() {
        JSONObject newJObj = new JSONObject();
        try {
            newJObj.put(JSON_KEY_MESSAGE, message);
            newJObj.put(JSON_KEY_C_TIMESTAMP, cal.getTimeInMillis());
            newJObj.put(JSON_KEY_NOTIFICATION_ID, notificationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newJObj.toString();
    }

    public Calendar getCal() {
        return cal;
    }

    public void setCal(Calendar cal) {
        this.cal = cal;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
