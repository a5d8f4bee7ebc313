package com.prilanor.fancykey.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Converts between dp and pixels on the device's screen; the "scaled" forms use the font scale
 * too, for text sizes. Results are rounded to the nearest pixel or dp.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int dpToPxScaled(float dp) {
        return Math.round(dp * metrics().scaledDensity);
    }

    public static float pxToDp(float px) {
        return px / metrics().density;
    }

    public static int pxToDpScaled(float px) {
        return Math.round(px / metrics().scaledDensity);
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
