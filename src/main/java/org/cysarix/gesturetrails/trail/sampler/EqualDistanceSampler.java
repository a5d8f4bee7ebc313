package org.cysarix.gesturetrails.trail.sampler;

/**
 * The trail has a point every distance pixels along the finger's path, however fast it moves.
 */
public class EqualDistanceSampler extends SamplerBase {
    private final float distance;
    /** How far the path has gone since the last trail point. */
    private float travelled;

    public EqualDistanceSampler(float distance) {
        this.distance = Math.max(1f, distance);
    }

    @Override
    protected void sample(Point touch) {
        if (lastTouch == null) {
            points.add(touch);
            return;
        }
        float length = (float) Math.hypot(touch.x - lastTouch.x, touch.y - lastTouch.y);
        float at = distance - travelled;
        while (at <= length) {
            points.add(between(lastTouch, touch, at / length));
            at += distance;
        }
        travelled = length - (at - distance);
    }
}
