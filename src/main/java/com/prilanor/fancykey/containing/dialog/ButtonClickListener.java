/*
 * Routes the rating dialog's positive, negative and neutral button clicks to the matching callback
 * on the fragment's builder, and passes the fragment along with each call.
 */
package com.prilanor.fancykey.containing.dialog;

import android.view.View;

import com.rey.material.app.Dialog;

class ButtonClickListener implements View.OnClickListener {
    final RatingDialogFragment fragment;

    ButtonClickListener(RatingDialogFragment ratingDialogFragment) {
        fragment = ratingDialogFragment;
    }

    @Override
    public void onClick(View v) {
        // With no builder every click is ignored. A view id that matches none of the three actions
        // passes through all three tests and does nothing.
        if (fragment.getBuilder() != null) {
            if (v.getId() == Dialog.ACTION_POSITIVE)
                fragment.getBuilder().onPositiveActionClicked(fragment);
            else if (v.getId() == Dialog.ACTION_NEGATIVE)
                fragment.getBuilder().onNegativeActionClicked(fragment);
            else if (v.getId() == Dialog.ACTION_NEUTRAL)
                fragment.getBuilder().onNeutralActionClicked(fragment);
        }
    }
}
