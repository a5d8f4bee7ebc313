package org.cysarix.gesturetrails.trail.sampler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a trail's points; each sampler decides what a touch point adds.
 */
public abstract class SamplerBase implements PointSampler {
    protected final List<Point> points = new ArrayList<>();
    /** The touch point before the newest one, and the newest; null until there are such. */
    protected Point previousTouch;
    protected Point lastTouch;

    @Override
    public void add(float x, float y, long time) {
        Point touch = new Point(x, y, time);
        sample(touch);
        previousTouch = lastTouch;
        lastTouch = touch;
    }

    /** Adds the trail points that the touch point makes; lastTouch is still the one before it. */
    protected abstract void sample(Point touch);

    @Override
    public List<Point> getPoints() {
        return points;
    }

    @Override
    public void removeBefore(long time) {
        for (Iterator<Point> it = points.iterator(); it.hasNext(); ) {
            if (it.next().time < time) {
                it.remove();
            }
        }
    }

    protected static Point between(Point a, Point b, float f) {
        return new Point(a.x + (b.x - a.x) * f, a.y + (b.y - a.y) * f, a.time + Math.round((b.time - a.time) * f));
    }
}
