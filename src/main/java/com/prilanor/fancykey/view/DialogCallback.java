/*
 * Two-method callback that tells a dialog's caller whether the user confirmed or cancelled.
 */
package com.prilanor.fancykey.view;

public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
