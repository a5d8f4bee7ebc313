package org.cysarix.gesturetrails.trail.drawer;

import android.graphics.Canvas;

import org.cysarix.gesturetrails.trail.sampler.PointSampler;
import org.cysarix.gesturetrails.trail.transform.SamplerChain;

import java.util.List;

/**
 * Draws a trail's points. Each point lives duration ms; over its life its width, rotation, colour
 * and alpha follow the sampler chain, or stay at the fixed values set here.
 */
public interface Drawer {
    /** How long a finished trail takes to fade out, in ms; 0 for no fading. */
    void setColorDuration(int colorDuration);

    /** The fixed alpha, 0 to 255. */
    void setAlpha(float alpha);

    /** The fixed width, in pixels. */
    void setWidth(float width);

    /** The fixed colour, RGB. */
    void setColor(int color);

    /** The fixed rotation, in degrees. */
    void setRotation(float rotation);

    void setSamplerChain(SamplerChain chain);

    /** How long a point lives, in ms. */
    void setDuration(int duration);

    int getDuration();

    int getColorDuration();

    /**
     * Draws the points (oldest first) as they are at now; fade, 0 to 1, scales their alpha.
     */
    void draw(Canvas canvas, List<PointSampler.Point> points, long now, float fade);
}
