/*
 * Serialises the player's state and the app's version details into two JSON strings and commits
 * both to the app's private preferences under two fixed keys. The nested classes are plain holders
 * that the caller fills in, and SetInfo reads every field. appTime, lastRechargeTime and
 * serverTime must all be set before the call, because getTime is called on each of them.
 */
package com.lanveno.tos.plugins;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Keeps the player's information and the app's version in the app's preferences, as JSON, in the
 * preferences file named after the package (as StoredNotifications does).
 */
public class UserInformation {
    /**
     * DeviceTest reads the saved JSON back by these literal key strings.
     */
    final static String SP_KEY_USER = "SP_USER_INFORMATION";
    final static String SP_KEY_EXTRA = "SP_EXTRA_INFORMATION";

    public static class UserInformationStore {
        public String userId;
        public String name;
        public int rank;
        public int helperCardId;
        public int currentStamina;
        public int maxStamina;
        public int timeZone;
        public int staminaRechargeTime;
        public Date appTime;
        public Date lastRechargeTime;
        public Date serverTime;

        /**
         * timeStamp is in Unix seconds.
         */
        public void SetLastRechargeTime_TimeStamp(long timeStamp) {
            // Seconds are scaled to the milliseconds that Date expects. For example, 1700000600
            // becomes 1700000600000.
            lastRechargeTime = new Date(timeStamp * 1000L);
        }

        public void SetServerTime_TimeStamp(long timeStamp) {
            serverTime = new Date(timeStamp * 1000L);
        }
    }

    public static class ExtraInformation {
        public String packageName;
        public int mainAppVersionCode;
        public String mainAppVersionName;
    }

    /**
     * Dates are kept in epoch milliseconds.
     */
    public static void SetInfo(Context context, UserInformationStore info, ExtraInformation extras) {
        JSONObject user = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            user.put("userId", info.userId);
            user.put("name", info.name);
            user.put("rank", info.rank);
            user.put("helperCardId", info.helperCardId);
            user.put("currentStamina", info.currentStamina);
            user.put("maxStamina", info.maxStamina);
            user.put("timeZone", info.timeZone);
            user.put("staminaRechargeTime", info.staminaRechargeTime);
            // DeviceTest passes server time 1700000000 seconds and reads back 1700000000000 here.
            user.put("appTime", info.appTime.getTime());
            user.put("lastRechargeTime", info.lastRechargeTime.getTime());
            user.put("serverTime", info.serverTime.getTime());
            extra.put("packageName", extras.packageName);
            extra.put("mainAppVersionCode", extras.mainAppVersionCode);
            extra.put("mainAppVersionName", extras.mainAppVersionName);
        } catch (JSONException e) {
            // A JSONException stops the filling early, and whatever keys were put before it are
            // still saved below.
            e.printStackTrace();
        }

        // Both strings go through one editor, so the single commit writes them together.
        SharedPreferences.Editor editor = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString(SP_KEY_USER, user.toString());
        editor.putString(SP_KEY_EXTRA, extra.toString());
        // commit writes synchronously, and its boolean result is not checked.
        editor.commit();
    }
}
