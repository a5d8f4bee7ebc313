/*
 * Static helpers that write to Android's log at info, debug, verbose, warning and error levels,
 * all under one tag. String.valueOf turns a null message into "null" rather than throwing.
 */
package com.prilanor.fancykey;

import android.util.Log;

/**
 * The app's log, written to Android's log under one tag.
 */
public final class FkLog {
    private static final String TAG = "FancyKey";

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private FkLog() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String message, Throwable throwable) {
        Log.i(TAG, String.valueOf(message), throwable);
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void trace(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
