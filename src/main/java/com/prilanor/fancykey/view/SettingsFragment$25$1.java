/*
 * Shared checked-change listener for the five emoji-style radio buttons. Only a button becoming
 * checked is forwarded to onCheck, so the unchecks that onCheck itself causes are ignored.
 */
package com.prilanor.fancykey.view;

import android.widget.CompoundButton;

class SettingsFragment$25$1 implements CompoundButton.OnCheckedChangeListener {
  final SettingsFragment$25 owner;

  SettingsFragment$25$1(SettingsFragment$25 this$1) {
    owner = this$1;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      owner.onCheck(buttonView);
    }
  }
}
