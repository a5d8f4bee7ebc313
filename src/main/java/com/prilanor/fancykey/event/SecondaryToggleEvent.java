package com.prilanor.fancykey.event;

/**
 * Shows (true) or hides the customiser's secondary tab bar.
 */
public class SecondaryToggleEvent {
    private final boolean visible;

    public SecondaryToggleEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
