package com.prilanor.fancykey.keybutton.crop.util;

import android.graphics.Rect;

/**
 * Aspect ratio sums for the resize overlay's crop window; a ratio is width divided by height.
 */
public class AspectRatioUtil {

    public static float calculateAspectRatio(Rect rect) {
        return (float) rect.width() / (float) rect.height();
    }

    /**
     * The width that a window from top to bottom needs for the ratio.
     */
    public static float calculateWidth(float top, float bottom, float targetAspectRatio) {
        return (bottom - top) * targetAspectRatio;
    }

    /**
     * The height that a window from left to right needs for the ratio.
     */
    public static float calculateHeight(float left, float right, float targetAspectRatio) {
        return (right - left) / targetAspectRatio;
    }
}
