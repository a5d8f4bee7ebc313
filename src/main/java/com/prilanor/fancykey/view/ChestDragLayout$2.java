package com.prilanor.fancykey.view;

import android.animation.ValueAnimator;

class ChestDragLayout$2 implements ValueAnimator.AnimatorUpdateListener {
    final ChestDragLayout layout;

    ChestDragLayout$2(ChestDragLayout chestDragLayout) {
        layout = chestDragLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layout.setDragFraction((Float) animation.getAnimatedValue());
        // Only the final frame of the open animation reaches exactly 1, so onPositive fires once
        // per open.
        if ((Float) animation.getAnimatedValue() == 1 && layout.listener != null) {
            layout.listener.onPositive();
        }
    }
}
