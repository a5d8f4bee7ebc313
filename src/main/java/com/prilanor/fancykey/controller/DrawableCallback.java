/*
 * Callback handed a Drawable once one is ready for use.
 */
package com.prilanor.fancykey.controller;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    public void onDrawableReady(Drawable drawable);
}
