/*
 * Touch listener on the volume slider: on action 1 (ACTION_UP) it passes the pending volume
 * divided by ten to testVolume, so 7 becomes 0.7f.
 */
package com.prilanor.fancykey.view;

import android.view.MotionEvent;
import android.view.View;

import com.prilanor.fancykey.controller.EffectsManager;

class SettingsFragment$24$1 implements View.OnTouchListener {
  final  SettingsFragment$24 owner;

  SettingsFragment$24$1(SettingsFragment$24 this$1) {
    owner = this$1;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == 1) {
      EffectsManager.INSTANCE.testVolume(((float) owner.mVolume) / 10.0f);
    }
    return false;
  }
}
