/*
 * An animator property that reads and writes the colour of the paint used for the two rotating
 * segments; setting it does not request a redraw.
 */
package com.prilanor.fancykey.view;

import android.util.Property;

class RotatingColorProperty extends Property<CircleLinesDrawable, Integer> {

    final CircleLinesDrawable drawable;

    RotatingColorProperty(CircleLinesDrawable drawable, Class<Integer> type, String name) {
        super(type, name);
        this.drawable = drawable;
    }

    @Override
    public Integer get(CircleLinesDrawable object) {
        return object.rotatingPaint.getColor();
    }

    @Override
    public void set(CircleLinesDrawable object, Integer value) {
        object.rotatingPaint.setColor(value);
    }
}
