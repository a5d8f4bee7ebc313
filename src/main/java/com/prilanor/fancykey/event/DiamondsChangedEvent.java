package com.prilanor.fancykey.event;

/**
 * Shows (true) or hides the diamonds entry of the containing app's bar.
 */
public class DiamondsChangedEvent {
    private final boolean visible;

    public DiamondsChangedEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
