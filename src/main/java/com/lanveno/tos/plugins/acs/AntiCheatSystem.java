/*
 * Exposes static checks to a Unity game: a root check handed to Root.isDeviceRooted, a match of
 * running processes against a comma-separated list, and a comma-joined list of running process
 * names. The two process methods read UnityPlayer.currentActivity and ask its ActivityManager for
 * the running app processes.
 */
package com.lanveno.tos.plugins.acs;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class AntiCheatSystem {

    public static boolean isDeviceRooted() {
        return Root.isDeviceRooted();
    }

    /**
     * Returns false at the first running process that matches and true if none does. A process
     * matches when some comma-separated entry contains its name as a substring, e.g. the entry
     * "com.example.tool" matches a process named "com.example".
     */
    public static boolean isSecure(String checkList) {
        Activity activity = UnityPlayer.currentActivity;

        // @note: by using sub-string to check, the accuracy is lower than full string,
        //        may have to change into serial full string
        String[] _checkList = checkList.split(",");

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

        boolean isUnsecure = false;
        for (int i = 0; i < processes.size(); i++) {
            for (String c : _checkList) {
                if (c.contains(processes.get(i).processName)) {
                    isUnsecure = true;
                }
            }

            if (isUnsecure) {
                return false;
            }
        }

        return true;
    }

    public static String getRunningProcess() {
        Activity activity = UnityPlayer.currentActivity;

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

        // Builds "a,b,c" by adding a comma before every name except the first.
        String processNames = "";
        for (int i = 0; i < processes.size(); i++) {
            if (i != 0) {
                processNames += ",";
            }

            processNames += processes.get(i).processName;
        }

        return processNames;
    }

}
