/*
 * Declares one no-argument callback, onAction, that runs a caller-supplied action.
 */
package com.prilanor.fancykey.view;

public interface ActionCallback {
    void onAction();
}
