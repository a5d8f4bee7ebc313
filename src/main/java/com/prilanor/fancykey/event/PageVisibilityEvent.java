package com.prilanor.fancykey.event;

/**
 * Shows or hides the diamonds count of the containing app's bar, and whether a click on it opens
 * the all-free dialog; with one argument both are the same.
 */
public class PageVisibilityEvent {
    private final boolean visible;
    private final boolean clickable;

    public PageVisibilityEvent(boolean visible) {
        this(visible, visible);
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
