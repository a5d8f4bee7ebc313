package org.cysarix.gesturetrails.trail.drawer;

import android.graphics.Canvas;

import org.cysarix.gesturetrails.trail.sampler.PointSampler.Point;

/**
 * A dot at each point, as wide as the trail.
 */
public class CircleDrawer extends BaseDrawer {
    @Override
    protected void drawPoint(Canvas canvas, Point previous, Point point, float width, float rotation) {
        canvas.drawCircle(point.x, point.y, width / 2f, paint);
    }
}
