package com.prilanor.fancykey.event;

/**
 * Shows or hides the diamonds count of the containing app's bar, and whether a click on it opens
 * the all-free dialog; with one argument only the click, the count staying visible.
 */
public class PageVisibilityEvent {
    private final boolean visible;
    private final boolean clickable;

    public PageVisibilityEvent(boolean clickable) {
        this(true, clickable);
    }

    public PageVisibilityEvent(boolean visible, boolean clickable) {
        this.visible = visible;
        this.clickable = clickable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isClickable() {
        return clickable;
    }
}
