/*
 * Redraws the grid when a cell's tap animation ends, so the selection border follows the
 * animation.
 */
package com.prilanor.fancykey.containing.chooser;

import android.view.View;
import android.view.animation.Animation;

class GridAnimationListener implements Animation.AnimationListener {
    final FontAdapter adapter;
    final View view;

    GridAnimationListener(FontAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // On isLowDevice only the tapped cell, read from its view tag, is redrawn;
        // FontItemClickListener already redrew the old cell.
        if(adapter.fragment.isLowDevice) {
            adapter.fragment.fontAdapter.notifyItemChanged((Integer) view.getTag());
        } else {
            adapter.fragment.fontAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
