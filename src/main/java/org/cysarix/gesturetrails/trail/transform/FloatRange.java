package org.cysarix.gesturetrails.trail.transform;

/**
 * A value that goes evenly from one number to another over a point's life.
 */
public class FloatRange {
    private final float from;
    private final float to;

    public FloatRange(float from, float to) {
        this.from = from;
        this.to = to;
    }

    /** The value at t, 0 (a new point) to 1 (a point about to go). */
    public float sample(float t) {
        return from + (to - from) * t;
    }
}
