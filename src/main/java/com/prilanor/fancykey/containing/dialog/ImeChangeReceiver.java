/*
 * Receives the keyboard dialog's local select-keyboard broadcast and makes the dialog recheck
 * whether this app's keyboard is enabled and chosen, which moves the dialog to the matching step.
 */
package com.prilanor.fancykey.containing.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ImeChangeReceiver extends BroadcastReceiver {
    final EnableKeyboardDialog owner;

    ImeChangeReceiver(EnableKeyboardDialog enableKeyboardDialog) {
        owner = enableKeyboardDialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.refreshKeyboardState();
    }
}
