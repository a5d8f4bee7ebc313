/*
 * Stand-in for the maker's native input engine (not served): one character key of the current
 * layout, in the keyboard view's pixels. The engine uses label, x, y, width and height (key
 * neighbours for corrections, and the keys a swipe passes); the other values are kept as given.
 */
package com.prilanor.fkinputengineandroid.fkinputengine;

public class KeyData {
    public float offsetX;
    public float offsetY;
    public boolean enabled;
    public char label;
    public float height;
    public byte flags;
    public int row;
    public float width;
    public float x;
    public float y;

    public KeyData(float offsetX, float offsetY, boolean enabled, char label, float height, byte flags,
                   int row, float width, float x, float y) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.enabled = enabled;
        this.label = label;
        this.height = height;
        this.flags = flags;
        this.row = row;
        this.width = width;
        this.x = x;
        this.y = y;
    }
}
