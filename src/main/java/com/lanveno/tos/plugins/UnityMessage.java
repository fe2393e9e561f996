/*
 * Sends Unity messages to the GameObject named NativePlugins. It calls the named method with the
 * given string, or with an empty string when no message is given.
 */
package com.lanveno.tos.plugins;

import com.unity3d.player.UnityPlayer;

public class UnityMessage {

    public static void Send(String method) {
        _Send(method, "");
    }

    public static void Send(String method, String message) {
        _Send(method, message);
    }

    private static void _Send(String method, String message) {
        UnityPlayer.UnitySendMessage("NativePlugins", method, message);
    }

}
