package com.prilanor.fancykey.view;

import android.animation.Animator;

/**
 * Keeps animating in step with the reveal so taps are ignored mid-animation; a cancel also clears
 * it. After a completed reveal with isReveal set, it starts the endless preview shake.
 */
class ChestDetailView$3 implements Animator.AnimatorListener {
    final boolean isReveal;
    final ChestDetailView chestView;

    ChestDetailView$3(ChestDetailView view, boolean _isReveal) {
        chestView = view;
        isReveal = _isReveal;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        chestView.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        chestView.animating = false;
        if (isReveal) {
            chestView.getShakeAnimator(chestView.previewImage).start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        chestView.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
