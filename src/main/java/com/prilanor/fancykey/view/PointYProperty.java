/*
 * Animates one point's y coordinate: set writes slot index * 2 + 1 of the passed drawable's points
 * and then invalidates the stored drawable.
 */
package com.prilanor.fancykey.view;

class PointYProperty extends PointProperty {

    PointYProperty(CircleLinesDrawable drawable, int index) {
        super(drawable, index);
    }

    @Override
    public Float get(CircleLinesDrawable object) {
        return object.getPointY(index);
    }

    @Override
    public void set(CircleLinesDrawable object, Float value) {
        object.points[object.getYIndex(index)] = value;
        drawable.invalidateSelf();
    }
}
