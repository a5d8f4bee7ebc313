package com.prilanor.fancykey.view;

import android.animation.ValueAnimator;

class ChestDragLayout$3 implements ValueAnimator.AnimatorUpdateListener {
    final ChestDragLayout layout;

    ChestDragLayout$3(ChestDragLayout chestDragLayout) {
        layout = chestDragLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layout.setDragFraction((Float) animation.getAnimatedValue());
        // Only the final frame of the close animation reaches exactly 0, so onNegative fires once
        // per close, including a collapse after a configuration change.
        if ((Float) animation.getAnimatedValue() == 0 && layout.listener != null) {
            layout.listener.onNegative();
        }
    }
}
