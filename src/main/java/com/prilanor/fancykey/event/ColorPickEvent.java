package com.prilanor.fancykey.event;

/**
 * Seeds the colour picker with a colour and an opacity (0 to 1).
 */
public class ColorPickEvent {
    private final int color;
    private final float opacity;

    public ColorPickEvent(int color, float opacity) {
        this.color = color;
        this.opacity = opacity;
    }
}
