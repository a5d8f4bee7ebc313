package org.cysarix.gesturetrails.trail.sampler;

/**
 * The trail follows a smooth curve through the touch points (a cubic Hermite curve whose slope at
 * each point runs from the point before it to the one after), a few points per stretch.
 */
public class HermiteSampler extends SamplerBase {
    private static final int STEPS = 4;

    @Override
    protected void sample(Point touch) {
        if (lastTouch == null) {
            points.add(touch);
            return;
        }
        Point before = previousTouch != null ? previousTouch : lastTouch;
        // the slopes at the two ends of the stretch lastTouch -> touch
        float m0x = (touch.x - before.x) / 2f, m0y = (touch.y - before.y) / 2f;
        float m1x = (touch.x - lastTouch.x) / 2f, m1y = (touch.y - lastTouch.y) / 2f;
        for (int i = 1; i <= STEPS; i++) {
            float t = i / (float) STEPS;
            float t2 = t * t, t3 = t2 * t;
            float h00 = 2 * t3 - 3 * t2 + 1, h10 = t3 - 2 * t2 + t, h01 = -2 * t3 + 3 * t2, h11 = t3 - t2;
            points.add(new Point(h00 * lastTouch.x + h10 * m0x + h01 * touch.x + h11 * m1x,
                    h00 * lastTouch.y + h10 * m0y + h01 * touch.y + h11 * m1y,
                    lastTouch.time + Math.round((touch.time - lastTouch.time) * t)));
        }
    }
}
