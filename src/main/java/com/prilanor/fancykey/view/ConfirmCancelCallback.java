/*
 * Two-way callback for a positive or a negative answer to a prompt.
 */
package com.prilanor.fancykey.view;

public interface ConfirmCancelCallback {
    void onPositive();
    void onNegative();
}
