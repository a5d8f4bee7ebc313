/*
 * Handles the server reply to a redeem-code call. It closes the progress dialog and, if the
 * fragment still has an activity, either records a credited order and toasts success or toasts the
 * server's error message. Credits are added only after the order save reports back, through
 * $26$1$1.
 */
package com.prilanor.fancykey.view;

import android.widget.Toast;

import com.fancykey.emoji.keyboard.korean.R;
import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.containing.dialog.IndeterminateProgressDialog;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.model.ParseOrder;

class SettingsFragment$26$1 implements FunctionCallback<String> {
  final SettingsFragment$26 owner;
  final IndeterminateProgressDialog dialog;
  final String code;

  SettingsFragment$26$1(SettingsFragment$26 this$1, IndeterminateProgressDialog indeterminateProgressDialog, String str) {
    owner = this$1;
    dialog = indeterminateProgressDialog;
    code = str;
  }

  @Override
  public void done(String diamond, ParseException exception) {
    showRedeemResult(diamond, exception);
  }

  public void showRedeemResult(String diamond, ParseException exception) {
    try {
      // The reply arrives asynchronously, so dismissal is checked and wrapped, and any failure is
      // only logged.
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
    } catch (Exception e) {
      FkLog.log(e.getLocalizedMessage());
    }
    if (owner.fragment.getActivity() != null) {
      if (exception == null) {
        // The order holds the parsed amount and a JSON note built by concatenation, such as
        // {"redeem_code":"ABC"} for code ABC; a non-integer reply makes parseInt throw here.
        ParseOrder order = new ParseOrder(true, Integer.parseInt(diamond), "{\"redeem_code\":\"" + code + "\"}");
        ParseManager.INSTANCE.saveOrder(order, new SettingsFragment$26$1$1(this, diamond));
        Toast.makeText(owner.fragment.getActivity(), owner.fragment.getString(R.string.redeem_code_success, diamond), Toast.LENGTH_LONG).show();
        return;
      }
      Toast.makeText(owner.fragment.getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();
    }
  }
}
