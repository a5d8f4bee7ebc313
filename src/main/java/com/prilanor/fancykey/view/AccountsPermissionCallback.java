/*
 * Answers the accounts rationale dialog: proceed asks the system for GET_ACCOUNTS under request
 * code 4, and cancel reports a denial to the activity.
 */
package com.prilanor.fancykey.view;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

final class AccountsPermissionCallback implements PermissionRequest {
    /**
     * Held weakly so a pending dialog does not keep the activity alive; both methods do nothing
     * once it has been collected.
     */
    private final WeakReference<ContainingActivity> activityRef;

    AccountsPermissionCallback(ContainingActivity target) {

        this.activityRef = new WeakReference<>(target);
    }

    @Override
    public void proceed() {

        ContainingActivity target = activityRef.get();
        if (target == null) return;

        ActivityCompat.requestPermissions(target, AccountsPermission.permissions, 4);
    }

    @Override
    public void cancel() {

        ContainingActivity target = activityRef.get();
        if (target == null) return;
        target.onAccountDenied();
    }
}
