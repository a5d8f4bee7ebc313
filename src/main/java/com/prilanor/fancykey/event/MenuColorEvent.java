package com.prilanor.fancykey.event;

/**
 * The colour of the keyboard's menu bar changed.
 */
public class MenuColorEvent {
    private final int color;

    public MenuColorEvent(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
