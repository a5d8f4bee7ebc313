package com.prilanor.fancykey.event;

/**
 * Sets the title of the containing app's bar.
 */
public class TitleChangeEvent {
    private final String title;

    public TitleChangeEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
