package com.prilanor.fancykey.event;

/**
 * Hides the customiser's keyboard preview, animated unless told otherwise. A colour of 0 keeps the
 * current one.
 */
public class ToolbarHideEvent {
    private final boolean animated;
    private int color;

    public ToolbarHideEvent() {
        this(true);
    }

    public ToolbarHideEvent(boolean animated) {
        this.animated = animated;
    }

    public boolean isAnimated() {
        return animated;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
