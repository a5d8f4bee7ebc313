/*
 * Runnable posted to the UI thread after a style change, to refresh the fragment's emoji style
 * text.
 */
package com.prilanor.fancykey.view;

class SettingsFragment$25$6 implements Runnable {
  final SettingsFragment$25 owner;

  SettingsFragment$25$6(SettingsFragment$25 this$1) {
    owner = this$1;
  }

  @Override
  public void run() {
    owner.fragment.updateEmojiStyleText();
  }
}
