/*
 * Shows a rating dialog, built by an optional builder, with five star images and an icon that
 * animate in. onCreateDialog builds the dialog, wires all three action buttons to one forwarding
 * listener, and hides the stars and icon. onResume then schedules their fade-in one second later.
 */
package com.prilanor.fancykey.containing.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.fancykey.emoji.keyboard.korean.R;
import com.rey.material.app.DialogFragment;

public class RatingDialogFragment extends DialogFragment {


    ImageView star1View, star2View, star3View, star4View, star5View, addIconView;
    /**
     * One listener instance serves all three buttons and reads the builder at click time.
     */
    private View.OnClickListener buttonListener = new ButtonClickListener(this);

    public static RatingDialogFragment newInstance(DialogFragment.Builder builder) {
        RatingDialogFragment fragment = new RatingDialogFragment();
        // mBuilder is the field inherited from the base fragment; getBuilder exposes it to the
        // click listener.
        fragment.mBuilder = builder;
        return fragment;
    }

    DialogFragment.Builder getBuilder() {
        return mBuilder;
    }

    @Override
    @NonNull
    public com.rey.material.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        com.rey.material.app.Dialog dialog;
        if (mBuilder == null)
            dialog = new com.rey.material.app.Dialog(getActivity());
        else
            dialog = mBuilder.build(getActivity());

        dialog
                .positiveActionClickListener(buttonListener)
                .negativeActionClickListener(buttonListener)
                .neutralActionClickListener(buttonListener);

        //animation
        star1View = (ImageView) dialog.findViewById(R.id.star1);
        star2View = (ImageView) dialog.findViewById(R.id.star2);
        star3View = (ImageView) dialog.findViewById(R.id.star3);
        star4View = (ImageView) dialog.findViewById(R.id.star4);
        star5View = (ImageView) dialog.findViewById(R.id.star5);
        addIconView = (ImageView) dialog.findViewById(R.id.add_icon);
        // Alpha 0 keeps the stars and icon invisible until the delayed animation starts.
        star1View.setAlpha(0f);
        star2View.setAlpha(0f);
        star3View.setAlpha(0f);
        star4View.setAlpha(0f);
        star5View.setAlpha(0f);
        addIconView.setAlpha(0f);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the fragment replays the animation from zero
        // alpha.
        new Handler().postDelayed(new StarAnimationRunnable(this), 1000);
    }

}
