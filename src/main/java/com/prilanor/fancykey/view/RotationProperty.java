/*
 * Animates the drawable's rotation fraction, where 1 is one full turn in draw. Set does not
 * invalidate, so redraws come from the point animators playing alongside it.
 */
package com.prilanor.fancykey.view;

import android.util.Property;

class RotationProperty extends Property<CircleLinesDrawable, Float> {

    final CircleLinesDrawable drawable;

    RotationProperty(CircleLinesDrawable drawable, Class<Float> type, String name) {
        super(type, name);
        this.drawable = drawable;
    }

    @Override
    public Float get(CircleLinesDrawable object) {
        return object.rotation;
    }

    @Override
    public void set(CircleLinesDrawable object, Float value) {
        object.rotation = value;
    }
}
