package com.lanveno.tos.plugins.acs;

import com.lanveno.tos.plugins.Portal;

public class Root {

    /**
     * True when any of the su or busybox files that Portal.function5587 looks for exists.
     */
    public static boolean isDeviceRooted() {
        return "1".equals(Portal.function5587());
    }
}
