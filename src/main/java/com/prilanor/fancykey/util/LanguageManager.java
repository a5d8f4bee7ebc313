package com.prilanor.fancykey.util;

import android.os.Build;

import java.util.Locale;

/**
 * The device's country and Android version as the offer service and the banners ask for them.
 */
public class LanguageManager {

    /** The ISO country code of the device's locale, e.g. "KR"; "" when it has none. */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /** Android's version name, e.g. "14". */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
