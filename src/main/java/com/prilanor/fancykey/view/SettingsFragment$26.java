/*
 * Builds the redeem-code dialog. On confirm it shows a non-cancelable progress dialog, reads the
 * code from the dialog's text field, and calls the cloud function androidInputCode in the
 * background with it as redeemCode; $26$1 handles the reply. Nothing happens if the fragment has
 * no activity.
 */
package com.prilanor.fancykey.view;

import android.widget.EditText;

import com.fancykey.emoji.keyboard.korean.R;
import com.parse.ParseCloud;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.containing.dialog.IndeterminateProgressDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.HashMap;
import java.util.Map;

class SettingsFragment$26 extends SimpleDialog.Builder {
    final SettingsFragment fragment;

    SettingsFragment$26(SettingsFragment this$0) {
        fragment = this$0;
    }

    @Override
    protected void onBuildDone(Dialog dialog) {
        dialog.a(-1, -2);
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        if (this.fragment.getActivity() != null) {
            IndeterminateProgressDialog dialog = new IndeterminateProgressDialog(this.fragment.getActivity());
            dialog.setMessage(this.fragment.getString(R.string.processing));
            // Not cancelable, so the progress dialog stays until the reply handler dismisses it.
            dialog.setCancelable(false);
            try {
                dialog.show();
            } catch (Exception e) {
                FkLog.log("e: " + e.getLocalizedMessage());
            }
            // The code is read from the fragment's dialog, so the cloud call and the default
            // positive handling run only while that dialog exists.
            if (fragment.getDialog() != null) {
                String code = ((EditText) fragment.getDialog().findViewById(R.id.redeem_code_edit_text)).getText().toString();
                Map<String, String> params = new HashMap();
                params.put("redeemCode", code);
                // The callback keeps the typed code so it can be written into the order note once
                // the server answers.
                ParseCloud.callFunctionInBackground("androidInputCode", params, new SettingsFragment$26$1(this, dialog, code));
                super.onPositiveActionClicked(fragment);
            }
        }
    }
}
