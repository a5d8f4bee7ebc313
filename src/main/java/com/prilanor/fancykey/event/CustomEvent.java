package com.prilanor.fancykey.event;

/**
 * A status of the app, one of the EventStatusUtil codes.
 */
public class CustomEvent {
    private final int code;

    public CustomEvent(int code) {
        this.code = code;
    }
}
