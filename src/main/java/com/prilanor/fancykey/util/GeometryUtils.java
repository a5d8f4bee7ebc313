package com.prilanor.fancykey.util;

public class GeometryUtils {

	// return whether (x, y) is in rect (left, top) - (left+width, top+height)
	public static boolean isPointInRect(float x, float y, float left, float top, float width, float height) {
		// Inclusive on every edge, so points on the border count as inside.
		return x >= left && x <= left + width && y >= top && y <= top + height;
	}
	public static int clamp(int value, int bottom, int up) {
		// Reversed bounds are swapped, so clamp(15, 10, 0) returns 10.
		if (bottom > up) {
			int tmp = bottom;
			bottom = up;
			up = tmp;
		}
		return Math.min(up, Math.max(bottom, value));
	}
}
