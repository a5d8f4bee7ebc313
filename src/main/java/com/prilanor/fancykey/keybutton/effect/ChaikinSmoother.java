package com.prilanor.fancykey.keybutton.effect;

import com.badlogic.gdx.math.Vector2;

/**
 * Chaikin Path Smoothing algorithm.
 */
public class ChaikinSmoother implements PathSmoother {

    /**
     * Reused between calls. The caller's points array is never written to.
     */
    private com.badlogic.gdx.utils.Array<Vector2> scratch = new com.badlogic.gdx.utils.Array<Vector2>(Vector2.class);

    @Override
    public void smooth(com.badlogic.gdx.utils.Array<Vector2> points, com.badlogic.gdx.utils.Array<Vector2> smoothed) {
        final int smoothIterations = 2;
        smoothed.clear();
        // Paths of zero to two points are copied unchanged.
        if (points.size <= 2) {
            smoothed.addAll(points);
            return;
        }
        // The squared tolerance is 1225, so points within 35 px of the last kept point are
        // dropped. A three-point path skips this step.
        if (points.size > 3) {
            simplify(points, 35 * 35, scratch);
            points = scratch;
        }
        int i = smoothIterations;
        // Each pass turns n points into 2n. For example, 4 points become 8 after one pass and 16
        // after two.
        do {
            chaikinStep(points, smoothed); // do another pass
            scratch.clear();
            scratch.addAll(smoothed);
            points = scratch;
        } while (--i > 0);
    }

    /**
     * for every L-Path, create two new points Q and R and delete L. We achieve
     * this by calculating Q = 0.75L_0+0.25L_1 and R = 0.25L_0+0.75L_1.
     *
     * @param points
     * @param smoothed
     */
    public static void chaikinStep(com.badlogic.gdx.utils.Array<Vector2> points, com.badlogic.gdx.utils.Array<Vector2> smoothed) {
        smoothed.clear();
        smoothed.ensureCapacity(2 * points.size);

        // Keeping both endpoints means the smoothed path starts and ends exactly where the input
        // does.
        smoothed.add(points.get(0));
        for (int i = 0; i < points.size - 1; i++) {
            Vector2 l_0 = points.get(i);
            Vector2 l_1 = points.get(i + 1);
            Vector2 q = new Vector2(0.75f * l_0.x + 0.25f * l_1.x,
                    0.75f * l_0.y + 0.25f * l_1.y);
            Vector2 r = new Vector2(0.25f * l_0.x + 0.75f * l_1.x,
                    0.25f * l_0.y + 0.75f * l_1.y);
            smoothed.add(q);
            smoothed.add(r);
        }
        smoothed.add(points.get(points.size - 1));
    }

    /**
     * The simplest and fastest method, which moves towards a smoother but
     * gradually less accurate representation.
     *
     * @param inPoints  a sequence of vertices
     * @param tolerance the square of the minimum desired distance between
     *                  vertices.
     * @param outPoints an array of output points to which the simplified path is added.
     */
    public static void simplify(com.badlogic.gdx.utils.Array<Vector2> inPoints, float tolerance, com.badlogic.gdx.utils.Array<Vector2> outPoints) {
        int len = inPoints.size;
        Vector2 point = new Vector2();
        Vector2 last = inPoints.get(0);
        outPoints.clear();
        outPoints.add(last);
        float sqTolerance = tolerance;
        for (int i = 1; i < len; i++) {
            point = inPoints.get(i);
            if (squaredDistance(point, last) > sqTolerance) {
                outPoints.add(point);
                last = point;
            }
        }
        // The final input point is always added if it was not kept, so the path end is preserved.
        if (!last.equals(point)) {
            outPoints.add(point);
        }
    }

    public static float squaredDistance(Vector2 p1, Vector2 p2) {
        float dx = p1.x - p2.x;
        float dy = p1.y - p2.y;
        return dx * dx + dy * dy;
    }

}
