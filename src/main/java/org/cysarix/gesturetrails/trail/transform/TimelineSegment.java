package org.cysarix.gesturetrails.trail.transform;

/**
 * Colours at moments of a point's life, e.g. red at 0 and blue at 1; between two moments the
 * colour blends from one to the other. Colours are RGB (their alpha is not used).
 */
public class TimelineSegment {
    private final int[] colors;
    private final float[] timeline;

    public TimelineSegment(int[] colors, float[] timeline) {
        this.colors = colors;
        this.timeline = timeline;
    }

    /** The colour at t, 0 to 1; before the first moment the first colour, after the last the last. */
    public int sample(float t) {
        int last = Math.min(colors.length, timeline.length) - 1;
        if (last < 0) {
            return 0xFFFFFF;
        }
        if (t <= timeline[0]) {
            return colors[0];
        }
        for (int i = 0; i < last; i++) {
            if (t <= timeline[i + 1]) {
                float span = timeline[i + 1] - timeline[i];
                float f = span <= 0 ? 1f : (t - timeline[i]) / span;
                return blend(colors[i], colors[i + 1], f);
            }
        }
        return colors[last];
    }

    private static int blend(int a, int b, float f) {
        int r = Math.round(((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * f);
        int g = Math.round(((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * f);
        int bl = Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * f);
        return r << 16 | g << 8 | bl;
    }
}
