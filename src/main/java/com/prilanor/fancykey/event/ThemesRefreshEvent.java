package com.prilanor.fancykey.event;

/**
 * The official theme list changed; true reloads it first.
 */
public class ThemesRefreshEvent {
    private final boolean update;

    public ThemesRefreshEvent(boolean update) {
        this.update = update;
    }

    public boolean shouldUpdate() {
        return update;
    }
}
