/*
 * Base class whose default loadBitmap ignores the name and returns null.
 */
package com.prilanor.fancykey.util;

import android.graphics.Bitmap;

public abstract class BitmapLoader {

	public Bitmap loadBitmap(String name) {
		return null;
	}
}
