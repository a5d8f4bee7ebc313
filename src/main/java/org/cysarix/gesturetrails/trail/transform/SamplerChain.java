package org.cysarix.gesturetrails.trail.transform;

/**
 * The values that change over a trail point's life: channel 0 the width, 1 the rotation, 2 the
 * colour and 3 the alpha. A channel that was not added keeps the drawer's fixed value.
 */
public class SamplerChain {
    public static final int WIDTH = 0;
    public static final int ROTATION = 1;
    public static final int COLOR = 2;
    public static final int ALPHA = 3;

    private final FloatRange[] ranges = new FloatRange[4];
    private TimelineSegment colors;

    public void add(FloatRange range, int channel) {
        ranges[channel] = range;
    }

    public void add(TimelineSegment segment, int channel) {
        colors = segment;
    }

    /** The channel's value at t, or fixed when the channel was not added. */
    public float sample(int channel, float t, float fixed) {
        return ranges[channel] != null ? ranges[channel].sample(t) : fixed;
    }

    /** The colour at t, or fixed when no colours were added. */
    public int sampleColor(float t, int fixed) {
        return colors != null ? colors.sample(t) : fixed;
    }
}
