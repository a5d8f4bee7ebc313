/*
 * Animates one point's x coordinate: set writes slot index * 2 of the passed drawable's points and
 * then invalidates the stored drawable.
 */
package com.prilanor.fancykey.view;

class PointXProperty extends PointProperty {

    PointXProperty(CircleLinesDrawable drawable, int index) {
        super(drawable, index);
    }

    @Override
    public Float get(CircleLinesDrawable object) {
        return object.getPointX(index);
    }

    @Override
    public void set(CircleLinesDrawable object, Float value) {
        object.points[object.getXIndex(index)] = value;
        drawable.invalidateSelf();
    }
}
