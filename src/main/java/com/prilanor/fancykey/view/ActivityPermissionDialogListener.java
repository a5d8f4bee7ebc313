/*
 * Dialog builder that answers a permissions-dispatcher request from its two buttons. The positive
 * button lets the base builder handle the click and then calls proceed(). The negative button does
 * the same and then calls cancel().
 */
package com.prilanor.fancykey.view;

import com.prilanor.fancykey.FkLog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import permissions.dispatcher.PermissionRequest;

class ActivityPermissionDialogListener extends SimpleDialog.Builder{
    final CommonActivity _activity;
    final PermissionRequest _request;

    ActivityPermissionDialogListener(CommonActivity activity, PermissionRequest request) {
        _activity = activity;
        _request = request;
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        // Any exception is caught and only its localized message is logged. If the base handler
        // throws, the request call after it is not made.
        try {
            super.onPositiveActionClicked(fragment);
            _request.proceed();
        }catch (Exception e){
            FkLog.log(e.getLocalizedMessage());
        }
    }

    @Override
    public void onNegativeActionClicked(DialogFragment fragment) {
        try {
            super.onNegativeActionClicked(fragment);
            _request.cancel();
        }catch (Exception e){
            FkLog.log(e.getLocalizedMessage());
        }
    }
}
