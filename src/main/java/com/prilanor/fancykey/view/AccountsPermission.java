/*
 * Runs the GET_ACCOUNTS permission flow for a ContainingActivity. If the permission is already
 * held, it refreshes sign-in at once. Otherwise it shows a rationale through a callback, or asks
 * the system directly under request code 4. The activity must pass its permission result to
 * onAccountsPermissionResult, which refreshes on a grant and reports a denial otherwise.
 */
package com.prilanor.fancykey.view;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AccountsPermission {

    static final String[] permissions = new String[]{"android.permission.GET_ACCOUNTS"};;

    static void requestAccounts(ContainingActivity target) {

        if (PermissionUtils.hasSelfPermissions(target, permissions)) {
            target.refreshOnSignIn();
        } else {

            if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
                target.showAccountRationale(new AccountsPermissionCallback(target));
            } else {

                ActivityCompat.requestPermissions(target, permissions, 4);
            }
        }
    }

    static void onAccountsPermissionResult(ContainingActivity target, int requestCode, int[] grantResults) {

        switch (requestCode) {
            // Code 4 matches the one used by requestAccounts and
            // AccountsPermissionCallback.proceed; any other code is ignored.
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.refreshOnSignIn();
                } else {
                    target.onAccountDenied();
                }
                break;
            default:
                break;
        }
    }
}
