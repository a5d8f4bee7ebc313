/*
 * Handles the server reply to a code-creation call. It closes the progress dialog and, if the
 * fragment still has an activity, either swaps the input dialog for a message dialog showing the
 * returned code with a copy button, or toasts the error message. The message dialog is not closed
 * by a touch outside, so the copy button is the intended way out.
 */
package com.prilanor.fancykey.view;

import android.widget.Toast;

import com.fancykey.emoji.keyboard.korean.R;
import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.containing.dialog.IndeterminateProgressDialog;
import com.prilanor.fancykey.containing.dialog.MainDialog;
import com.rey.material.app.DialogFragment;

class SettingsFragment$27$1 implements FunctionCallback<String> {
  final SettingsFragment$27 owner;
  final IndeterminateProgressDialog progressDialog;
  final DialogFragment dialogFragment;

  SettingsFragment$27$1(SettingsFragment$27 this$1, IndeterminateProgressDialog indeterminateProgressDialog, DialogFragment simpleDialogFragment) {
    owner = this$1;
    progressDialog = indeterminateProgressDialog;
    dialogFragment = simpleDialogFragment;
  }

  @Override
  public void done(String code, ParseException exception) {
    showCreatedCode(code, exception);
  }

  public void showCreatedCode(String code, ParseException exception) {
    try {
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    } catch (Exception e) {
      FkLog.log(e.getLocalizedMessage());
    }
    if (owner.fragment.getActivity() != null) {
      if (exception == null) {
        // By the time the reply arrives the input dialog may already be gone, so it is dismissed
        // only if visible and errors are logged.
        if (dialogFragment.isVisible()) {
          try {
            dialogFragment.dismiss();
          } catch (Exception e2) {
            FkLog.log(e2.getLocalizedMessage());
          }
        }
        MainDialog dialog = new MainDialog(owner.fragment.getActivity());
        dialog.showMessageOnly();
        dialog.setMessageText(code);
        dialog.setOkText(owner.fragment.getString(R.string.copy));
        dialog.setCanceledOnTouchOutside(false);
        // The listener gets this dialog and the code so it can copy the code and close the dialog
        // itself.
        dialog.setOkListener(new SettingsFragment$27$1$1(this, dialog, code));
        dialog.show();
        return;
      }
      Toast.makeText(owner.fragment.getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();
    }
  }
}
