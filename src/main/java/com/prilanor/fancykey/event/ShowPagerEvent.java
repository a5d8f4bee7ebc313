package com.prilanor.fancykey.event;

/**
 * Shows the customiser's keyboard preview; forced shows it even when it sits hidden. A colour of 0
 * keeps the current one.
 */
public class ShowPagerEvent {
    private final boolean forced;
    private int color;

    public ShowPagerEvent() {
        this(false);
    }

    public ShowPagerEvent(boolean forced) {
        this.forced = forced;
    }

    public boolean isForced() {
        return forced;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
