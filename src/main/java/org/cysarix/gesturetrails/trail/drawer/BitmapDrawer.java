package org.cysarix.gesturetrails.trail.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import org.cysarix.gesturetrails.trail.sampler.PointSampler.Point;

/**
 * The image at each point, as wide as the trail, turned by the rotation and faded with the alpha.
 * Without an image nothing is drawn.
 */
public class BitmapDrawer extends BaseDrawer {
    private final Bitmap bitmap;

    public BitmapDrawer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected void drawPoint(Canvas canvas, Point previous, Point point, float width, float rotation) {
        if (bitmap == null || bitmap.getWidth() == 0) {
            return;
        }
        float halfW = width / 2f;
        float halfH = halfW * bitmap.getHeight() / bitmap.getWidth();
        canvas.save();
        canvas.rotate(rotation, point.x, point.y);
        canvas.drawBitmap(bitmap, null, new RectF(point.x - halfW, point.y - halfH, point.x + halfW, point.y + halfH), paint);
        canvas.restore();
    }
}
