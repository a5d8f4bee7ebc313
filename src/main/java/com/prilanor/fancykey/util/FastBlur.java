package com.prilanor.fancykey.util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in memory, without RenderScript: each pixel becomes the weighted mean of those
 * within radius of it, nearer ones counting more (two passes of a box mean per axis, which
 * gives tent weights).
 */
public class FastBlur {

    /**
     * Returns the blurred bitmap: the input itself when it may be reused and is mutable, else a
     * copy. Null for a null bitmap; a radius below 1 blurs nothing.
     */
    public static Bitmap stackBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int half = Math.max(1, radius / 2);
        int[] scratch = new int[Math.max(w, h)];
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < h; y++) {
                boxMean(pixels, y * w, 1, w, half, scratch);
            }
            for (int x = 0; x < w; x++) {
                boxMean(pixels, x, w, h, half, scratch);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Replaces the n pixels at start, start + step, ... by the mean of the pixels within r of
     * each, the line's end pixels standing in for those beyond it.
     */
    private static void boxMean(int[] pixels, int start, int step, int n, int r, int[] out) {
        long a = 0, red = 0, g = 0, b = 0;
        for (int i = -r; i <= r; i++) {
            int c = pixels[start + clamp(i, n) * step];
            a += c >>> 24;
            red += (c >> 16) & 0xFF;
            g += (c >> 8) & 0xFF;
            b += c & 0xFF;
        }
        int size = 2 * r + 1;
        for (int i = 0; i < n; i++) {
            out[i] = (int) (a / size) << 24 | (int) (red / size) << 16 | (int) (g / size) << 8 | (int) (b / size);
            int in = pixels[start + clamp(i + r + 1, n) * step];
            int gone = pixels[start + clamp(i - r, n) * step];
            a += (in >>> 24) - (gone >>> 24);
            red += ((in >> 16) & 0xFF) - ((gone >> 16) & 0xFF);
            g += ((in >> 8) & 0xFF) - ((gone >> 8) & 0xFF);
            b += (in & 0xFF) - (gone & 0xFF);
        }
        for (int i = 0; i < n; i++) {
            pixels[start + i * step] = out[i];
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : i >= n ? n - 1 : i;
    }
}
