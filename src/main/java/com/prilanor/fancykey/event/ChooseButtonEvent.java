package com.prilanor.fancykey.event;

/**
 * A button style was chosen in the customiser; carries its index.
 */
public class ChooseButtonEvent {
    private final int styleIndex;

    public ChooseButtonEvent(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    public int getStyleIndex() {
        return styleIndex;
    }
}
