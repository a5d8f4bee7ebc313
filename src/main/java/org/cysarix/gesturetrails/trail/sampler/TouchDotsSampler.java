package org.cysarix.gesturetrails.trail.sampler;

/**
 * The trail is the touch points themselves.
 */
public class TouchDotsSampler extends SamplerBase {
    @Override
    protected void sample(Point touch) {
        points.add(touch);
    }
}
