/*
 * Click listener for the OK button of the dialog that shows a created code. While that dialog is
 * showing, it copies the code to the clipboard as plain text labelled "code" if an activity is
 * still attached, then dismisses the dialog.
 */
package com.prilanor.fancykey.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import com.prilanor.fancykey.containing.dialog.MainDialog;

class SettingsFragment$27$1$1 implements View.OnClickListener {
  final SettingsFragment$27$1 owner;
  final MainDialog dialog;
  final String code;

  SettingsFragment$27$1$1(SettingsFragment$27$1 this$2, MainDialog mainDialog, String str) {
    owner = this$2;
    dialog = mainDialog;
    code = str;
  }

  @Override
  public void onClick(View v) {
    // A click after dismissal does nothing, so the code is not copied twice.
    if (dialog.isShowing()) {
      if (owner.owner.fragment.getActivity() != null) {
        ((ClipboardManager) owner.owner.fragment.getActivity().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("code", code));
      }
      dialog.dismiss();
    }
  }
}
