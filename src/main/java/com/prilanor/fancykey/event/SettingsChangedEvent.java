package com.prilanor.fancykey.event;

/**
 * The customiser moved past its last page; carries the page title.
 */
public class SettingsChangedEvent {
    private final String title;

    public SettingsChangedEvent(String title) {
        this.title = title;
    }
}
