package com.prilanor.fancykey.util;

/**
 * Status codes that settings hand on with an event or in a theme's data bundle.
 */
public class EventStatusUtil {
    /** A theme's status: in use. */
    public static final int APPLIED = 1;
    /** A redeem code was taken. */
    public static final int REDEEM_CODE_USED = 2;
}
