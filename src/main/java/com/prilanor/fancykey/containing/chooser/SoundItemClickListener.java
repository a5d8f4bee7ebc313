/*
 * Handles a tap on a grid item, reading the position from the view tag set in onBindViewHolder. It
 * moves the selection, animates the tapped view, updates the fragment's selectedSound, previews
 * it, records its locked flag in the activity's fragment flags under ChooseSoundFragment, and
 * saves its name.
 */
package com.prilanor.fancykey.containing.chooser;

import android.view.View;

import com.prilanor.fancykey.controller.EffectsManager;
import com.prilanor.fancykey.view.MultiPartsActivity;

class SoundItemClickListener implements View.OnClickListener {
    final SoundListAdapter adapter;

    SoundItemClickListener(SoundListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (position != adapter.selectedPosition) {
            // With isLowDevice only the old item is rebound here to drop its border; the new one
            // is rebound when the animation ends.
            if(adapter.fragment.isLowDevice) adapter.notifyItemChanged(adapter.selectedPosition);
        }

        adapter.selectedPosition = position;
        adapter.animateSelection(v);
        adapter.fragment.selectedSound = adapter.sounds.get(adapter.selectedPosition);
        switch (adapter.fragment.selectedSound.getType()) {
            case 0:
                break;
            default:
                // A non-type-0 sound already on disk is shown as fully downloaded.
                if (EffectsManager.INSTANCE.checkSoundExists(adapter.fragment.selectedSound.getName())) {
                    adapter.fragment.selectedSound.setDownloadProgress(360f);
                }
                break;
        }
        adapter.fragment.refreshPreview();
        // The activity cast needs the fragment attached.
        if (adapter.fragment.isAdded()) {
            ((MultiPartsActivity) adapter.fragment.getActivity()).getFragmentFlags().put("ChooseSoundFragment", adapter.fragment.selectedSound.isLocked());
        }
        adapter.fragment.saveSelectedSound();
    }
}
