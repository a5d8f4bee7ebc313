package com.prilanor.fancykey.model;

/**
 * The four edges of the crop window, each holding its coordinate in pixels. There is one crop
 * window at a time, so the values are shared.
 */
public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    private float coordinate;
    private float minWidth;
    private float minHeight;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    /** The smallest size the crop window may be resized to. */
    public void setMinSize(float minWidth, float minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    public float getMinWidth() {
        return minWidth;
    }

    public float getMinHeight() {
        return minHeight;
    }
}
