/*
 * Builds the volume dialog the same way as the vibration one: the slider and label start from the
 * stored volume, the listeners update the pending mVolume, and confirming saves it and refreshes
 * the fragment's volume label.
 */
package com.prilanor.fancykey.view;

import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Slider;

class SettingsFragment$24 extends SimpleDialog.Builder {
    /**
     * Pending volume as an integer slider value; the touch listener divides it by ten before the
     * test call.
     */
    int mVolume;
    final SettingsFragment fragment;

    SettingsFragment$24(SettingsFragment this$0) {
        fragment = this$0;
    }

    @Override
    protected void onBuildDone(Dialog dialog) {
        dialog.a(-1, -2);
        int oldV = SharedPreferenceManager.INSTANCE.getVolume();
        mVolume = oldV;
        TextView volumeText = (TextView) dialog.findViewById(R.id.set_volume_tv);
        volumeText.setText(String.valueOf(oldV));
        Slider slider = (Slider) dialog.findViewById(R.id.sound_slider);
        // Unlike the vibration dialog, no maximum is set here, so the slider keeps the range it
        // already has.
        slider.b(oldV, false);
        slider.setOnTouchListener(new SettingsFragment$24$1(this));
        slider.setOnPositionChangeListener(new SettingsFragment$24$2(this, volumeText));
    }

    @Override
    public void onPositiveActionClicked(DialogFragment simpleDialogFragment) {
        SharedPreferenceManager.INSTANCE.setVolume(mVolume);
        fragment.volumeText.setText(String.valueOf(mVolume));
        super.onPositiveActionClicked(simpleDialogFragment);
    }
}
