/*
 * Plays the rating dialog's entrance animation: the five stars fade in one after another, then the
 * icon appears at double size and shrinks back. All views are reset to zero alpha first, so a
 * repeated run starts from the same state.
 */
package com.prilanor.fancykey.containing.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

class StarAnimationRunnable implements Runnable {
    final RatingDialogFragment fragment;


    StarAnimationRunnable(RatingDialogFragment ratingDialogFragment) {
        fragment = ratingDialogFragment;
    }

    @Override
    public void run() {
        fragment.star1View.setAlpha(0f);
        fragment.star2View.setAlpha(0f);
        fragment.star3View.setAlpha(0f);
        fragment.star4View.setAlpha(0f);
        fragment.star5View.setAlpha(0f);
        fragment.addIconView.setAlpha(0f);

        ObjectAnimator star1ViewAni = ObjectAnimator.ofFloat(fragment.star1View, "alpha", 0f, 1f);
        ObjectAnimator star2ViewAni = ObjectAnimator.ofFloat(fragment.star2View, "alpha", 0f, 1f);
        ObjectAnimator star3ViewAni = ObjectAnimator.ofFloat(fragment.star3View, "alpha", 0f, 1f);
        ObjectAnimator star4ViewAni = ObjectAnimator.ofFloat(fragment.star4View, "alpha", 0f, 1f);
        ObjectAnimator star5ViewAni = ObjectAnimator.ofFloat(fragment.star5View, "alpha", 0f, 1f);

        // Single-value animators start from the view's current scale, so these jump to 2 from
        // whatever scale the icon has.
        ObjectAnimator addIconHideViewXAni = ObjectAnimator.ofFloat(fragment.addIconView, "scaleX", 2f);
        ObjectAnimator addIconHideViewYAni = ObjectAnimator.ofFloat(fragment.addIconView, "scaleY", 2f);

        ObjectAnimator addIconShowViewXAni = ObjectAnimator.ofFloat(fragment.addIconView, "scaleX", 1f);
        ObjectAnimator addIconShowViewYAni = ObjectAnimator.ofFloat(fragment.addIconView, "scaleY", 1f);
        ObjectAnimator addIconShowViewAlphaAni = ObjectAnimator.ofFloat(fragment.addIconView, "alpha", 0f, 1f);

        star1ViewAni.setDuration(200);
        star2ViewAni.setDuration(200);
        star3ViewAni.setDuration(200);
        star4ViewAni.setDuration(200);
        star5ViewAni.setDuration(200);

        // Zero durations make the jump to double size and full alpha instant.
        addIconHideViewXAni.setDuration(0);
        addIconHideViewYAni.setDuration(0);
        addIconShowViewAlphaAni.setDuration(0);

        addIconShowViewXAni.setDuration(250);
        addIconShowViewYAni.setDuration(250);

        AnimatorSet set = new AnimatorSet();
        // before chains each star after the previous one ends: 5 × 200 ms, so the fifth star
        // finishes at 1000 ms.
        set.play(star1ViewAni).before(star2ViewAni);
        set.play(star2ViewAni).before(star3ViewAni);
        set.play(star3ViewAni).before(star4ViewAni);
        set.play(star4ViewAni).before(star5ViewAni);
        set.play(star5ViewAni).before(addIconHideViewXAni);
        set.play(addIconHideViewXAni).before(addIconShowViewXAni);
        // The instant scale jump, the other axis and the alpha all start together at 1000 ms. The
        // 250 ms shrink to scale 1 follows, ending near 1250 ms.
        set.play(addIconHideViewXAni).with(addIconShowViewAlphaAni);
        set.play(addIconHideViewXAni).with(addIconHideViewYAni);
        set.play(addIconShowViewXAni).with(addIconShowViewYAni);
        set.start();
    }
}
