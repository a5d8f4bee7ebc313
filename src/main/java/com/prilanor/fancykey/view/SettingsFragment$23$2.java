/*
 * Position listener for the vibration slider that copies each new integer value into the builder's
 * pending duration and shows it in the label, without saving it.
 */
package com.prilanor.fancykey.view;

import android.widget.TextView;

import com.rey.material.widget.Slider;

class SettingsFragment$23$2 implements Slider.OnPositionChangeListener {
  final SettingsFragment$23 owner;
  final TextView volumeText;

  SettingsFragment$23$2(SettingsFragment$23 this$1, TextView tv) {
    owner = this$1;
    volumeText = tv;
  }

  @Override
  public void onPositionChanged(Slider view, float oldPos, float newPos, int oldValue, int newValue) {
    owner.vibration = newValue;
    volumeText.setText(String.valueOf(newValue));
  }
}
