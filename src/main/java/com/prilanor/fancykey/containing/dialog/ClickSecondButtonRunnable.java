/*
 * Taps the keyboard dialog's second step button in code, so its click listener runs when this is
 * posted to a handler.
 */
package com.prilanor.fancykey.containing.dialog;

class ClickSecondButtonRunnable implements Runnable {
    final EnableKeyboardDialog owner;

    ClickSecondButtonRunnable(EnableKeyboardDialog enableKeyboardDialog) {
        owner = enableKeyboardDialog;
    }

    @Override
    public void run() {
        owner.secondButton.callOnClick();
    }
}
