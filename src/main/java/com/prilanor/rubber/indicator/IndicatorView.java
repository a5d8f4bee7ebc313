package com.prilanor.rubber.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

/**
 * One item of the RubberIndicator that flips over the ball: an image with named states. Its
 * first states come from the layout's android:tag, e.g. "origin-left"; the indicator adds and
 * removes "change", "active", "back" and "shakeMe" as the ball passes.
 */
public class IndicatorView extends ImageView implements StateChecker {
    private final Set<String> states = new HashSet<>();
    /** Whether the item rests turned by 180 degrees, so it shows the turned icon. */
    private boolean rotation180;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getTag() != null) {
            for (String state : getTag().toString().split("[\\s,]+")) {
                if (!state.isEmpty()) {
                    states.add(state);
                }
            }
        }
    }

    @Override
    public boolean hasState(String state) {
        return states.contains(state);
    }

    public void addState(String state) {
        states.add(state);
    }

    public void removeState(String state) {
        states.remove(state);
    }

    public boolean isRotation180() {
        return rotation180;
    }

    public void setRotation180(boolean rotation180) {
        this.rotation180 = rotation180;
    }
}
