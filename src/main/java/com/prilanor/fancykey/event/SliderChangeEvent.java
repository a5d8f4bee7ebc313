package com.prilanor.fancykey.event;

/**
 * Seeds the slider: a position if above 0, else a value, with or without animation.
 */
public class SliderChangeEvent {
    private final float position;
    private final float value;
    private final boolean animated;

    public SliderChangeEvent(float position, float value, boolean animated) {
        this.position = position;
        this.value = value;
        this.animated = animated;
    }

    public float getPosition() {
        return position;
    }

    public float getValue() {
        return value;
    }

    public boolean isAnimated() {
        return animated;
    }
}
