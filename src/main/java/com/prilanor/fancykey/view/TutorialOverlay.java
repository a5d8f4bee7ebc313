/*
 * The hint TextView is built lazily on the first show() and reused after that. Each show() adds it
 * to the activity's content frame only when it is detached, so repeated calls never stack copies.
 * Its own tap listener detaches it again.
 */
package com.prilanor.fancykey.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;

/**
 * The customiser's tutorial hint: a dimmed layer over the whole screen with a line on how to go
 * through the parts. A tap anywhere hides it; show() puts it back.
 */
class TutorialOverlay {
    private final Activity activity;
    private TextView overlay;

    TutorialOverlay(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // Built only once; later calls reuse the same view with its listener.
        if (overlay == null) {
            overlay = new TextView(activity);
            overlay.setText(R.string.tutorial_hint);
            overlay.setTextColor(ContextCompat.getColor(activity, R.color.white));
            overlay.setTextSize(18);
            overlay.setGravity(Gravity.CENTER);
            // 32 dp in pixels; a density of 2.0 gives 64 px of padding on each side.
            int padding = (int) (32 * activity.getResources().getDisplayMetrics().density);
            overlay.setPadding(padding, padding, padding, padding);
            overlay.setBackgroundColor(ContextCompat.getColor(activity, R.color.chest_bg));
            // Setting a click listener makes the view clickable, so the dimmed layer takes every
            // tap instead of the views beneath it.
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ViewGroup) overlay.getParent()).removeView(overlay);
                }
            });
        }
        // A null parent means the hint is hidden; adding a view that already has a parent would
        // throw.
        if (overlay.getParent() == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
