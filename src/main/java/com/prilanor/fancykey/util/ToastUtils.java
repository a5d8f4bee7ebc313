/*
 * Shows toasts for an Activity. Every public method funnels into one of two private helpers that
 * post Toast.makeText to the UI thread using the Application context. The plain showToast and
 * showToastRes variants use the long duration, and a null activity makes any call a no-op.
 */
package com.prilanor.fancykey.util;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
	public static void showToast(Activity activity, String message) {
		showLongToast(activity, message);
	}

	public static void showToastRes(Activity activity, int messageRes) {
		if (null != activity) {
			showToast(activity, activity.getString(messageRes));
		}
	}

	public static void showShortToastRes(Activity activity, int messageRes) {
		showToastResWithDuration(activity, messageRes, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Activity activity, String message) {
		showToastWithDuration(activity, message, Toast.LENGTH_LONG);
	}

	public static void showShortToast(Activity activity, String message) {
		showToastWithDuration(activity, message, Toast.LENGTH_SHORT);
	}

	private static void showToastResWithDuration(Activity activity, final int messageRes, final int duration) {
		if (null == activity) {
			return;
		}
		// Capturing the Application rather than the Activity keeps the posted toast from holding
		// the Activity, and runOnUiThread lets callers invoke this from any thread.
		final Application application = activity.getApplication();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(application, messageRes, duration).show();
			}
		});
	}

	private static void showToastWithDuration(Activity activity, final String message, final int duration) {
		// Null or empty messages are dropped silently; the resource-id helper has no such check.
		if ((null == activity) || TextUtils.isEmpty(message)) {
			return;
		}
		final Application application = activity.getApplication();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(application, message, duration).show();
			}
		});
	}
}
