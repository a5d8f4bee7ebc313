package org.cysarix.gesturetrails.trail.sampler;

/**
 * The trail is each touch point averaged with the one before it, which takes the jitter out of
 * the finger's path.
 */
public class SmoothTouchDotsSampler extends SamplerBase {
    @Override
    protected void sample(Point touch) {
        points.add(lastTouch == null ? touch : between(lastTouch, touch, 0.5f));
    }
}
