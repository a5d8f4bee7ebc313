/*
 * Builds the dialog for creating a code from a diamond amount. On confirm it shows a
 * non-cancelable progress dialog, reads the amount text unparsed, and calls the cloud function
 * androidCreatCode with it as diamonds. $27$1 receives the reply along with the dialog fragment,
 * which it dismisses if still visible.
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

class SettingsFragment$27 extends SimpleDialog.Builder {
    final SettingsFragment fragment;

    SettingsFragment$27(SettingsFragment this$0) {
        fragment = this$0;
    }

    @Override
    protected void onBuildDone(Dialog dialog) {
        dialog.a(-1, -2);
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        if (this.fragment.getActivity() != null) {
            IndeterminateProgressDialog progressDialog = new IndeterminateProgressDialog(this.fragment.getActivity());
            progressDialog.setMessage(this.fragment.getString(R.string.processing));
            progressDialog.setCancelable(false);
            try {
                progressDialog.show();
            } catch (Exception e) {
                FkLog.log("e: " + e.getLocalizedMessage());
            }
            // The amount is read from the fragment's dialog, so the call and the default positive
            // handling run only while that dialog exists.
            if (fragment.getDialog() != null) {
                String diamond = ((EditText) fragment.getDialog().findViewById(R.id.diamonds_edit_text)).getText().toString();
                Map<String, String> params = new HashMap();
                params.put("diamonds", diamond);
                ParseCloud.callFunctionInBackground("androidCreatCode", params, new SettingsFragment$27$1(this, progressDialog, fragment));
                super.onPositiveActionClicked(fragment);
            }
        }
    }
}
