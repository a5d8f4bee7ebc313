package org.cysarix.gesturetrails.trail.drawer;

import android.graphics.BitmapShader;
import android.graphics.Canvas;

import org.cysarix.gesturetrails.trail.sampler.PointSampler.Point;

import java.util.List;

/**
 * Another drawer's trail filled with a texture instead of a plain colour.
 */
public class ShaderDrawer extends BaseDrawer {
    private final BaseDrawer drawer;

    public ShaderDrawer(BaseDrawer drawer, BitmapShader shader) {
        this.drawer = drawer;
        drawer.paint.setShader(shader);
    }

    @Override
    public int getDuration() {
        return drawer.getDuration();
    }

    @Override
    public int getColorDuration() {
        return drawer.getColorDuration();
    }

    @Override
    public void draw(Canvas canvas, List<Point> points, long now, float fade) {
        drawer.draw(canvas, points, now, fade);
    }

    @Override
    protected void drawPoint(Canvas canvas, Point previous, Point point, float width, float rotation) {
        drawer.drawPoint(canvas, previous, point, width, rotation);
    }
}
