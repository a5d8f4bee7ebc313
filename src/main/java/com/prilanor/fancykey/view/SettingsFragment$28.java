/*
 * Confirm-dialog builder for the style-0 download: after the default positive handling it requests
 * download 0, hides the fragment's emoji update text (View.GONE) and shows its emoji preview
 * (View.VISIBLE).
 */
package com.prilanor.fancykey.view;

import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

class SettingsFragment$28 extends SimpleDialog.Builder {
  final SettingsFragment fragment;

  SettingsFragment$28(SettingsFragment this$0) {
    fragment = this$0;
  }

  @Override
  public void onPositiveActionClicked(DialogFragment simpleDialogFragment) {
    super.onPositiveActionClicked(simpleDialogFragment);
    fragment.onEmojiDownloadRequest(0);
    fragment.emojiUpdateText.setVisibility(8);
    fragment.emojiPreview.setVisibility(0);
  }
}
