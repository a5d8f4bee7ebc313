package com.prilanor.fancykey.event;

/**
 * Shows the customiser's property bar; carries a View visibility.
 */
public class BarVisibilityEvent {
    private final int visibility;

    public BarVisibilityEvent(int visibility) {
        this.visibility = visibility;
    }
}
