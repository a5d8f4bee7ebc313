package com.prilanor.fancykey.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Colour helpers for tinting and for the colours a customized theme derives from its background.
 * Colours are ARGB ints.
 */
public class ColorUtils {
    /** Colours closer than this (RGB distance, 0..441) are too alike for text on background. */
    private static final double SIMILAR_DISTANCE = 80;

    /** Paints everything drawn in the colour, keeping the shape's alpha. */
    public static ColorFilter toColorFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /** Multiplies each channel by the colour's, e.g. white becomes the colour. */
    public static ColorMatrix toColorMatrix(int color) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f,
                Color.alpha(color) / 255f);
        return matrix;
    }

    /**
     * The mean colour of the pixels in the rectangle, cut to the bitmap; transparent when nothing
     * is left of it.
     */
    public static int averageColor(Bitmap bitmap, int x, int y, int width, int height) {
        int left = Math.max(0, x);
        int top = Math.max(0, y);
        int right = Math.min(bitmap.getWidth(), x + width);
        int bottom = Math.min(bitmap.getHeight(), y + height);
        if (right <= left || bottom <= top) {
            return Color.TRANSPARENT;
        }
        int w = right - left;
        int[] row = new int[w];
        long a = 0, r = 0, g = 0, b = 0;
        for (int j = top; j < bottom; j++) {
            bitmap.getPixels(row, 0, w, left, j, w, 1);
            for (int c : row) {
                a += Color.alpha(c);
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
            }
        }
        long n = (long) w * (bottom - top);
        return Color.argb((int) (a / n), (int) (r / n), (int) (g / n), (int) (b / n));
    }

    /**
     * A colour that reads well on the given one: lighter on a dark colour, darker on a light one,
     * with its hue. The highlight variant goes further and is more saturated.
     */
    public static int tuneColor(int color, boolean highlight) {
        float[] hsv = new float[3];
        Color.colorToHSV(color | 0xFF000000, hsv);
        boolean dark = isDark(color);
        if (highlight) {
            hsv[1] = Math.min(1f, hsv[1] * 1.5f);
            hsv[2] = dark ? 1f : 0.2f;
        } else {
            hsv[1] = hsv[1] * 0.5f;
            hsv[2] = dark ? 0.85f : 0.35f;
        }
        return Color.HSVToColor(hsv);
    }

    /** Moves the colour halfway to white if it is dark, halfway to black if it is light. */
    public static int shiftColor(int color) {
        int target = isDark(color) ? Color.WHITE : Color.BLACK;
        return (color & 0xFF000000) | (android.support.v4.graphics.ColorUtils.blendARGB(color, target, 0.5f) & 0x00FFFFFF);
    }

    /** The colour at half its alpha, e.g. for pressed text. */
    public static int fadeColor(int color) {
        return android.support.v4.graphics.ColorUtils.setAlphaComponent(color, Color.alpha(color) / 2);
    }

    public static boolean isSimilarColor(int first, int second) {
        int dr = Color.red(first) - Color.red(second);
        int dg = Color.green(first) - Color.green(second);
        int db = Color.blue(first) - Color.blue(second);
        return Math.sqrt(dr * dr + dg * dg + db * db) < SIMILAR_DISTANCE;
    }

    /**
     * The border of a key filled with the colour: a darker shade, opaque but for the key's
     * transparency (0 opaque to 255 clear).
     */
    public static int getBorderColor(int fillColor, int transparency) {
        float[] hsv = new float[3];
        Color.colorToHSV(fillColor, hsv);
        hsv[2] *= 0.8f;
        int alpha = Math.max(0, Math.min(255, 255 - transparency));
        return Color.HSVToColor(alpha, hsv);
    }

    /** The colour made fully opaque. */
    public static int normalizeColor(int color) {
        return color | 0xFF000000;
    }

    private static boolean isDark(int color) {
        return android.support.v4.graphics.ColorUtils.calculateLuminance(color | 0xFF000000) < 0.5;
    }
}
