package com.prilanor.fancykey.event;

/**
 * Shows (true) or hides the ad wall entry of the containing app's bar.
 */
public class AppWallEvent {
    private final boolean visible;

    public AppWallEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
