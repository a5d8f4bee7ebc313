package com.prilanor.fancykey.util;

/**
 * Device switches the keyboard service asks about.
 */
public class DeviceUtils {

    /**
     * Whether the keyboard listens for the screen going off. Every device sends that broadcast to
     * a registered receiver, and no setting turns the listening off.
     */
    public static boolean isScreenOffEnabled() {
        return true;
    }
}
