/*
 * Position listener for the volume slider: each new integer value becomes the builder's pending
 * volume and is shown in the label, and nothing is saved until confirm.
 */
package com.prilanor.fancykey.view;

import android.widget.TextView;

import com.rey.material.widget.Slider;

class SettingsFragment$24$2 implements Slider.OnPositionChangeListener {
  final SettingsFragment$24 owner;
  final TextView volumeText;

  SettingsFragment$24$2(SettingsFragment$24 this$1, TextView tv) {
    owner = this$1;
    volumeText = tv;
  }

  @Override
  public void onPositionChanged(Slider view, float oldPos, float newPos, int oldValue, int newValue) {
    owner.mVolume = newValue;
    volumeText.setText(String.valueOf(newValue));
  }
}
