/*
 * Callback handed to the rationale dialog of the custom-theme storage flow: proceed requests
 * storage access with code 0, and cancel calls onSdcardDenied, both only while the fragment is
 * still reachable.
 */
package com.prilanor.fancykey.containing.chooser;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

final class StoragePermissionCallback implements PermissionRequest {


    private final WeakReference<ThemeFragment> activityRef;

    StoragePermissionCallback(ThemeFragment target) {
        this.activityRef = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
        final ThemeFragment target = activityRef.get();
        if (target != null) {
            // Code 0 is routed by ThemePermissionRequests.onPermissionResult to
            // refreshCustomizeThemes or onSdcardDenied.
            target.requestPermissions(ThemePermissionRequests.READ_STORAGE_PERMISSION, 0);
        }
    }

    @Override
    public void cancel() {
        final ThemeFragment target = activityRef.get();
        if (target != null) {
            target.onSdcardDenied();
        }
    }
}
