/*
 * Stand-in for the maker's native input engine (not served): a touch position in the keyboard
 * view's coordinates. (-1, -1) means the key has no position.
 */
package com.prilanor.fkinputengineandroid.fkinputengine;

public class TouchPoint {
    public float x;
    public float y;

    public TouchPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
