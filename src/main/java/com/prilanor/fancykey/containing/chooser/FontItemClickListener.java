/*
 * Handles a tap on a grid cell. It plays the scale animation, moves the selection to the tapped
 * position, applies and saves the new font, and records in the activity's fragment flags whether
 * that font is locked.
 */
package com.prilanor.fancykey.containing.chooser;

import android.view.View;

import com.prilanor.fancykey.view.MultiPartsActivity;

class FontItemClickListener implements View.OnClickListener {
    final FontAdapter adapter;

    FontItemClickListener(FontAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.playGridAnimation(view);
        int newSelection = (Integer) view.getTag();

        // On isLowDevice only the old cell is redrawn here, to drop its border; the new cell is
        // redrawn when the animation ends.
        if (newSelection != adapter.selectedIndex) {
            if (adapter.fragment.isLowDevice) {
                adapter.notifyItemChanged(adapter.selectedIndex);
            }
        }

        adapter.selectedIndex = newSelection;

        adapter.fragment.selectedFont = adapter.fonts.get(adapter.selectedIndex);
        adapter.fragment.refreshSelection();
        if (adapter.fragment.isAdded()) {
            MultiPartsActivity activity = (MultiPartsActivity)adapter.fragment.getActivity();
            // Keyed by the same tag that ChooseFontFragment.onEvent checks for the font key event.
            activity.getFragmentFlags().put("ChooseFontFragment-Font", adapter.fragment.selectedFont.isLocked());
        }
        adapter.fragment.saveFontSettings();
    }
}
