/*
 * Callback handed to the rationale dialog of the gallery flow: proceed asks the system for storage
 * access with code 1, and cancel reports denial, both only while the fragment is still reachable.
 */
package com.prilanor.fancykey.containing.chooser;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

final class GalleryPermissionCallback implements PermissionRequest {


    /**
     * Held weakly, so a dialog that outlives the fragment turns both actions into no-ops.
     */
    private final WeakReference<ThemeFragment> activityRef;

    GalleryPermissionCallback(ThemeFragment target) {
        this.activityRef = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
        final ThemeFragment target = activityRef.get();
        if (target != null) {
            target.requestPermissions(ThemePermissionRequests.READ_STORAGE_PERMISSION_FALLBACK, 1);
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
