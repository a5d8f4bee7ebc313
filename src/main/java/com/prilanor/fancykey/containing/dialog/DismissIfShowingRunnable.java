/*
 * Dismisses the keyboard dialog when run, but only if it is still showing, so a post that arrives
 * after an earlier dismiss does nothing.
 */
package com.prilanor.fancykey.containing.dialog;

class DismissIfShowingRunnable implements Runnable {
    final EnableKeyboardDialog owner;

    DismissIfShowingRunnable(EnableKeyboardDialog enableKeyboardDialog) {
        owner = enableKeyboardDialog;
    }

    @Override
    public void run() {
        if (owner.isShowing()) owner.dismiss();
    }
}
