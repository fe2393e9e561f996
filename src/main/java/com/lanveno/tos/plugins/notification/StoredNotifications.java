/*
 * Persists notification options as one JSON array of JSON strings under SP_KEY in the app's
 * private, package-named SharedPreferences, with an in-memory copy. Add, Remove and Clear write
 * synchronously with commit and then re-read storage through Refresh. Separate instances see each
 * other's writes only when they refresh, and the constructor reads once.
 */
package com.lanveno.tos.plugins.notification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class StoredNotifications {

    /**
     * Single key holding the array of all entries.
     */
    final static String SP_KEY = "SP_ALARM_SETTING";

    private Context thisContext;
    private SharedPreferences sharedPref;
    private ArrayList<NotificationOptions> notificationOptionsList;

    public StoredNotifications(Context thisContext) {
        this.thisContext = thisContext;
        sharedPref = thisContext.getSharedPreferences(
                thisContext.getPackageName(), Context.MODE_PRIVATE);
        Refresh();
    }

    /**
     * Rewrites storage with every entry whose id differs, so all entries sharing the id go; an
     * unknown id rewrites the same list.
     */
    public void Remove(int notificationId) {
        JSONArray newJArray = new JSONArray();
        if (notificationOptionsList.size() > 0) {
            for (int i = 0; i < notificationOptionsList.size(); i++) {
                try {
                    if (notificationOptionsList.get(i).getNotificationId() != notificationId) {
                        newJArray.put(notificationOptionsList.get(i).getJSON());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(SP_KEY, newJArray.toString());
        editor.commit();

        Refresh();
    }

    /**
     * Appends without checking ids, so adding id 7 twice stores two entries that Remove(7) later
     * drops together.
     */
    public void Add(NotificationOptions newNotificationOptions) {
        JSONArray newJArray = new JSONArray();
        if (notificationOptionsList.size() > 0) {
            for (int i = 0; i < notificationOptionsList.size(); i++) {
                try {
                    newJArray.put(notificationOptionsList.get(i).getJSON());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            newJArray.put(newNotificationOptions.getJSON());
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(SP_KEY, newJArray.toString());
        editor.commit();

        Refresh();
    }

    /**
     * Builds a new list rather than clearing the old one, so a list returned earlier by GetAll
     * keeps its contents. With nothing stored, the empty default fails to parse and the list stays
     * empty.
     */
    private void Refresh() {
        sharedPref = thisContext.getSharedPreferences(
                thisContext.getPackageName(), Context.MODE_PRIVATE);
        notificationOptionsList = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(sharedPref.getString(SP_KEY, ""));
            for (int i = 0; i < jArray.length(); i++) {
                if (!jArray.isNull(i)) {
                    notificationOptionsList.add(
                            new NotificationOptions(jArray.getString(i))
                    );
                }
            }
        } catch (JSONException e) {
            // Nothing stored yet or unreadable data: keep the list empty
        }
    }

    public ArrayList<NotificationOptions> GetAll() {
        return notificationOptionsList;
    }

    public void Clear() {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(SP_KEY);
        editor.commit();

        Refresh();
    }

}
