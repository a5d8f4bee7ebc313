/*
 * Gates a caller's action behind a confirmation dialog. The dialog appears only when no network is
 * available and save-traffic mode is on; in every other case the callback's onConfirm runs at
 * once. A null callback is allowed and simply skipped. Subclasses inherit this behaviour as their
 * NetworkTrafficDialogHandler.
 */
package com.prilanor.fancykey.view;

import android.content.res.Resources;
import android.support.v4.app.Fragment;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.util.DeviceInfo;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

public abstract class SaveTrafficWarner implements NetworkTrafficDialogHandler {

    @Override
    public void showTrafficWarning(Fragment fragment, final DialogCallback callback) {
        // Example: offline with the save-traffic switch on shows the dialog; online, or with the
        // switch off, confirms straight away.
        if(!DeviceInfo.isNetworkAvailable(fragment.getContext()) && SharedPreferenceManager.INSTANCE.getSaveTrafficModeOpen()){
            SimpleDialog.Builder builder = new SimpleDialog.Builder() {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    // A dismissal failure is logged and swallowed, so onConfirm still runs.
                    try {
                        super.onPositiveActionClicked(fragment);
                    } catch (Exception e){
                        FkLog.log(e.getLocalizedMessage());
                    }
                    // The positive button continues; the negative one tells the callback onCancel.
                    if(callback != null) callback.onConfirm();
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    try {
                        super.onNegativeActionClicked(fragment);
                    } catch (Exception e){
                        FkLog.log(e.getLocalizedMessage());
                    }
                    if(callback != null) callback.onCancel();
                }
            };

            Resources resources = fragment.getResources();

            builder.message(resources.getString(R.string.save_net_traffic))
                    .positiveAction(resources.getString(R.string.ok))
                    .negativeAction(resources.getString(R.string.cancel));

            // The dialog is shown through the host activity's support fragment manager with no
            // tag; a failure to show it is logged.
            DialogFragment fragment2 = DialogFragment.newInstance(builder);
            try {
                fragment2.show(fragment.getActivity().getSupportFragmentManager(),null);
            } catch (Exception e){
                FkLog.log(e.getLocalizedMessage());
            }
        }else{
            if(callback != null) callback.onConfirm();
        }
    }

}
