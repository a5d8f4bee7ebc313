/*
 * Runs the runtime permission flows of ThemeFragment and routes their results. Each request method
 * acts at once if the permission is held, shows a rationale with a PermissionRequest callback when
 * the system advises one, and otherwise asks the system with a fixed request code.
 * onPermissionResult maps codes 0, 1 and 2 back to the same actions, so the fragment must forward
 * its permission results here.
 */
package com.prilanor.fancykey.containing.chooser;

import android.support.v4.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class ThemePermissionRequests {

    private static final String[] ACCOUNT_PERMISSION = new String[]{"android.permission.GET_ACCOUNTS"};
    /**
     * Both arrays name the same permission. They are kept apart so that storage requests (code 0)
     * and gallery requests (code 1) lead to different actions.
     */
    static final String[] READ_STORAGE_PERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    static final String[] READ_STORAGE_PERMISSION_FALLBACK = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Already granted: custom themes are reloaded at once. Otherwise StoragePermissionCallback or
     * a direct request with code 0 leads to the same action through onPermissionResult.
     */
    static void requestStoragePermission(final ThemeFragment fragment) {
        final FragmentActivity activity = fragment.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, READ_STORAGE_PERMISSION)) {
            fragment.refreshCustomizeThemes();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, READ_STORAGE_PERMISSION)) {
            fragment.showPermissionRationale(new StoragePermissionCallback(fragment));
        } else {
            fragment.requestPermissions(READ_STORAGE_PERMISSION, 0);
        }
    }

    /**
     * Same flow as the storage request, but success opens capturePhoto and the code is 1.
     */
    static void requestGalleryPermission(final ThemeFragment fragment) {
        final FragmentActivity activity = fragment.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, READ_STORAGE_PERMISSION_FALLBACK)) {
            fragment.capturePhoto();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, READ_STORAGE_PERMISSION_FALLBACK)) {
            fragment.showPermissionRationale(new GalleryPermissionCallback(fragment));
        } else {
            fragment.requestPermissions(READ_STORAGE_PERMISSION_FALLBACK, 1);
        }
    }

    /**
     * GET_ACCOUNTS has no rationale in ThemeFragment: granted refreshes at once, else the system is
     * asked with code 2.
     */
    static void requestAccountPermission(final ThemeFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), ACCOUNT_PERMISSION)) {
            fragment.refreshAccount();
        } else {
            fragment.requestPermissions(ACCOUNT_PERMISSION, 2);
        }
    }

    /**
     * Each code's success action matches the one its request method uses when the permission is
     * already held. Codes other than 0, 1 and 2 are ignored.
     */
    static void onPermissionResult(final ThemeFragment fragment, final int requestCode, final int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.refreshCustomizeThemes();
                } else {
                    fragment.onSdcardDenied();
                }
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.capturePhoto();
                } else {
                    fragment.onSdcardDenied();
                }
                break;
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.refreshAccount();
                } else {
                    fragment.onAccountDenied();
                }
                break;
            default:
                break;
        }
    }
}
