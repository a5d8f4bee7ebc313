package com.prilanor.fancykey.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The default provider supplies no bitmap; subclasses override loadBitmap to supply one.
 */
public abstract class BitmapProvider {

    /**
     * Returns the bitmap for the given key name; none by default.
     *
     * @param keyName the named image resource
     * @return bitmap
     */
    public Bitmap loadBitmap(String keyName) {
        return null;
    }

    /**
     * Wraps the given bitmap in a BitmapDrawable.
     *
     * @param bitmap the bitmap to render
     * @param resourceName the image resource
     * @param context a Context
     *
     * @return a Drawable
     */
    public Drawable createDrawable(Bitmap bitmap, String resourceName, Context context) {
        // resourceName and context are ignored. With null Resources, the drawable uses the default
        // density instead of the screen's.
        return new BitmapDrawable(null, bitmap);
    }
}
