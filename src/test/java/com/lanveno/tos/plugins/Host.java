package com.lanveno.tos.plugins;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The game as Android starts it, and what Unity and the other stand-ins were handed. */
final class Host {
    static GameActivity startGame() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static List<String> unity() {
        return logs("UnityPlayer");
    }
}
