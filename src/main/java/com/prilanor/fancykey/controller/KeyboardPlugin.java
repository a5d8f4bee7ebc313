package com.prilanor.fancykey.controller;

import android.content.Context;

import java.util.Map;

/**
 * handleEvent ignores every event unless a subclass overrides it.
 */
public abstract class KeyboardPlugin {

    /**
     * Handles a named event with its data; does nothing by default.
     *
     * @param context a Context
     * @param eventName the name of the event
     * @param eventData the associated data.
     */
    public void handleEvent(Context context, String eventName, Map<String, Object> eventData) {
    }
}
