package com.prilanor.fancykey.event;

/**
 * Selects a tab of the button shape chooser by index.
 */
public class ChooserTabEvent {
    private final int index;

    public ChooserTabEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
