/*
 * Dialog builder that settles a fragment's permissions-dispatcher request. After the base builder
 * handles a click, the positive button calls proceed() and the negative button calls cancel() on
 * the request.
 */
package com.prilanor.fancykey.view;

import com.prilanor.fancykey.FkLog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import permissions.dispatcher.PermissionRequest;

class FragmentPermissionDialogListener extends SimpleDialog.Builder{
    final BaseFragment _activity;
    final PermissionRequest _request;

    FragmentPermissionDialogListener(BaseFragment activity, PermissionRequest request) {
        _activity = activity;
        _request = request;
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        // Exceptions are caught and only their localized message is logged, so a throw from the
        // base handler means proceed() is not reached.
        try {
            super.onPositiveActionClicked(fragment);
            _request.proceed();
        }catch (Exception e){
            FkLog.log(e.getLocalizedMessage());
        }
    }

    @Override
    public void onNegativeActionClicked(DialogFragment fragment) {
        // As with the positive button, a throw from the base handler means cancel() is not
        // reached, and only the message is logged.
        try {
            super.onNegativeActionClicked(fragment);
            _request.cancel();
        }catch (Exception e){
            FkLog.log(e.getLocalizedMessage());
        }
    }
}
