package com.prilanor.fancykey.event;

/**
 * The emoji data changed; true reloads the emoji panel.
 */
public class EmojiReloadEvent {
    private final boolean reload;

    public EmojiReloadEvent(boolean reload) {
        this.reload = reload;
    }

    public boolean shouldReload() {
        return reload;
    }
}
