package org.cysarix.gesturetrails.trail.sampler;

import java.util.List;

/**
 * Turns one finger's touch points into the points of its trail.
 */
public interface PointSampler {

    /** A touch point: where, and when (SystemClock.uptimeMillis, as MotionEvent times). */
    void add(float x, float y, long time);

    /** The trail's points, oldest first. */
    List<Point> getPoints();

    /** Drops the points made before the time. */
    void removeBefore(long time);

    /** A point of a trail. */
    final class Point {
        public final float x;
        public final float y;
        public final long time;

        public Point(float x, float y, long time) {
            this.x = x;
            this.y = y;
            this.time = time;
        }
    }
}
