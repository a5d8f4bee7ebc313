/*
 * Small setters that change one layout attribute of a window or view and write the params back
 * only when the value actually differs, so a no-op call triggers no relayout.
 */
package com.prilanor.fancykey.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class LayoutUtils {

	public static void setWindowHeight(Window window, int height) {
		WindowManager.LayoutParams params = window.getAttributes();
		if (params.height != height) {
			params.height = height;
			window.setAttributes(params);
		}
	}

	public static void setViewHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params.height != height) {
			params.height = height;
			view.setLayoutParams(params);
		}
	}

	/**
	 * Gravity exists only on LinearLayout and FrameLayout params, so the view's parent must use
	 * one of these; any other params type throws IllegalArgumentException naming that class.
	 */
	public static void setViewGravity(View view, int gravity) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
			if (linearParams.gravity != gravity) {
				linearParams.gravity = gravity;
				view.setLayoutParams(linearParams);
			}
		} else if (params instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
			if (frameParams.gravity != gravity) {
				frameParams.gravity = gravity;
				view.setLayoutParams(frameParams);
			}
		} else {
			throw new IllegalArgumentException("Layout parameter doesn't have gravity: "
					+ params.getClass().getName());
		}
	}
}
