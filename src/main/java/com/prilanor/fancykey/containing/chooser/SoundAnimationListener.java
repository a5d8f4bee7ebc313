/*
 * Rebinds the grid when the selection scale animation ends, so the new border is drawn afterwards.
 * With isLowDevice set only the tapped item, whose position sits in the view tag, is rebound;
 * otherwise the whole list is.
 */
package com.prilanor.fancykey.containing.chooser;

import android.view.View;
import android.view.animation.Animation;

class SoundAnimationListener implements Animation.AnimationListener {
    final SoundListAdapter adapter;
    final View view;

    SoundAnimationListener(SoundListAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(adapter.fragment.isLowDevice) {
            adapter.fragment.adapter.notifyItemChanged((int) view.getTag());
        } else {
            adapter.fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
