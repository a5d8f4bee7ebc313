/*
 * Mutable per-touch record of the key index under the pointer, its key code, a moved flag, a
 * KeyboardTouchState and the x and y position. Only the index, touch state and coordinates can be
 * read back through getters here.
 */
package com.prilanor.fancykey.keybutton;

import com.prilanor.fancykey.model.KeyboardTouchState;

/**
 * Tracks the key, state and position of a touch.
 */
public class TouchState {
    private int keyIndex;
    private int keyCode;
    private boolean moved;

    public int getKeyIndex() {
        return keyIndex;
    }
    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }
    public void setKeyCode(int code) {
        this.keyCode = code;
    }
    public void setMoved(boolean moved) {
        this.moved = moved;
    }
    /**
     * Stage of this touch; null until setTouchState is called.
     */
    private KeyboardTouchState touchState;
    public KeyboardTouchState getTouchState() {
        return touchState;
    }
    public void setTouchState(KeyboardTouchState touchState) {
        this.touchState = touchState;
    }
    /**
     * Coordinates stay 0 until their setters are called.
     */
    private float x;
    public float getX() {
        return x;
    }
    public void setX(float x) {
        this.x = x;
    }
    private float y;
    public float getY() {
        return y;
    }
    public void setY(float y) {
        this.y = y;
    }
}
