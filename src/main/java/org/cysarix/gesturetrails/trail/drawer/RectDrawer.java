package org.cysarix.gesturetrails.trail.drawer;

import android.graphics.Canvas;

import org.cysarix.gesturetrails.trail.sampler.PointSampler.Point;

/**
 * A square at each point, as wide as the trail, turned by the rotation.
 */
public class RectDrawer extends BaseDrawer {
    @Override
    protected void drawPoint(Canvas canvas, Point previous, Point point, float width, float rotation) {
        float half = width / 2f;
        canvas.save();
        canvas.rotate(rotation, point.x, point.y);
        canvas.drawRect(point.x - half, point.y - half, point.x + half, point.y + half, paint);
        canvas.restore();
    }
}
