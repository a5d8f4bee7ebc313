/*
 * The base for animator properties that move one of the drawable's points, named point_ followed
 * by the index.
 */
package com.prilanor.fancykey.view;

import android.util.Property;

abstract class PointProperty extends Property<CircleLinesDrawable, Float> {

    final CircleLinesDrawable drawable;

    protected int index;

    PointProperty(CircleLinesDrawable drawable, int index) {
        super(Float.class, "point_" + index);
        this.drawable = drawable;
        this.index = index;
    }
}
