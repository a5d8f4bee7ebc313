/*
 * Touch listener on the vibration slider. When the finger lifts, it vibrates for the pending
 * duration, and it shows a not-supported dialog if the vibrate call throws SecurityException.
 */
package com.prilanor.fancykey.view;

import android.view.MotionEvent;
import android.view.View;

import com.prilanor.fancykey.controller.EffectsManager;

class SettingsFragment$23$1 implements View.OnTouchListener {
  final  SettingsFragment$23 owner;

  SettingsFragment$23$1(SettingsFragment$23 this$1) {
    owner = this$1;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      try {
        EffectsManager.INSTANCE.vibrate(owner.vibration);
      } catch (SecurityException e) {
        owner.fragment.showVibrateNotSupportedDialog();
      }
    }
    // Returning false leaves the event unconsumed, so the slider still moves.
    return false;
  }
}
