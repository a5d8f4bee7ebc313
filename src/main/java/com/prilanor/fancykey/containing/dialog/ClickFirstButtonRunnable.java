/*
 * Taps the keyboard dialog's first step button in code, so its click listener runs when this is
 * posted to a handler.
 */
package com.prilanor.fancykey.containing.dialog;

class ClickFirstButtonRunnable implements Runnable {
    final EnableKeyboardDialog owner;

    ClickFirstButtonRunnable(EnableKeyboardDialog enableKeyboardDialog) {
        owner = enableKeyboardDialog;
    }

    @Override
    public void run() {
        owner.firstButton.callOnClick();
    }
}
