/*
 * Confirm-dialog builder for the system_L style: after the default positive handling it requests
 * the download for style index 2.
 */
package com.prilanor.fancykey.view;

import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

class SettingsFragment$25$5 extends SimpleDialog.Builder {
  final SettingsFragment$25 owner;

  SettingsFragment$25$5(SettingsFragment$25 this$1) {
    owner = this$1;
  }

  @Override
  public void onPositiveActionClicked(DialogFragment fragment) {
    super.onPositiveActionClicked(fragment);
    owner.fragment.onEmojiDownloadRequest(2);
  }
}
