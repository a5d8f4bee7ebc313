package com.prilanor.fancykey.containing.dialog;

import android.view.View;

import com.rey.material.app.Dialog;

/**
 * Routes the dialog's action buttons to the builder by view id. Without a builder, or for any
 * other id, a click does nothing.
 */
class ButtonClickListener implements View.OnClickListener {
    final RatingDialogFragment fragment;

    ButtonClickListener(RatingDialogFragment ratingDialogFragment) {
        fragment = ratingDialogFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.a != null) {
            if (v.getId() == Dialog.r)
                fragment.a.onPositiveActionClicked(fragment);
            else if (v.getId() == Dialog.s)
                fragment.a.onNegativeActionClicked(fragment);
            else if (v.getId() == Dialog.t)
                fragment.a.onNeutralActionClicked(fragment);
        }
    }
}
