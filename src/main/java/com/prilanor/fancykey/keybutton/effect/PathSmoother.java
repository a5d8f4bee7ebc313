package com.prilanor.fancykey.keybutton.effect;

import com.badlogic.gdx.math.Vector2;

/**
 * Turns a touch path into a smoother one. The input points are left as they are; the result is
 * written into smoothed, which is cleared first.
 */
public interface PathSmoother {

    void smooth(com.badlogic.gdx.utils.Array<Vector2> points, com.badlogic.gdx.utils.Array<Vector2> smoothed);
}
