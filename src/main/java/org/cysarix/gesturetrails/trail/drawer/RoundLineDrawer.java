package org.cysarix.gesturetrails.trail.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.cysarix.gesturetrails.trail.sampler.PointSampler.Point;

/**
 * A line from each point to the one before it, with round ends, so the trail is one stroke that
 * thins and fades towards its tail.
 */
public class RoundLineDrawer extends BaseDrawer {

    public RoundLineDrawer() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void drawPoint(Canvas canvas, Point previous, Point point, float width, float rotation) {
        paint.setStrokeWidth(width);
        if (previous == null) {
            canvas.drawPoint(point.x, point.y, paint);
        } else {
            canvas.drawLine(previous.x, previous.y, point.x, point.y, paint);
        }
    }
}
