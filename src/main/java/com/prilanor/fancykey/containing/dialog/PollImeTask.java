/*
 * Runs on the keyboard dialog's timer thread and checks whether any enabled input method belongs
 * to this app's package. On the first match it starts the containing activity with the
 * select-keyboard flag set, then cancels the dialog's timer and clears it, so no further polls
 * run.
 */
package com.prilanor.fancykey.containing.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.prilanor.fancykey.view.ContainingActivity;

import java.util.List;
import java.util.TimerTask;

class PollImeTask extends TimerTask {
    final EnableKeyboardDialog owner;

    PollImeTask(EnableKeyboardDialog enableKeyboardDialog) {
        owner = enableKeyboardDialog;
    }

    @Override
    public void run() {
        InputMethodManager imeManager = (InputMethodManager) owner.getContext().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        List<InputMethodInfo> inputs = imeManager.getEnabledInputMethodList();

        for (InputMethodInfo imeInfo : inputs) {
            String v = imeInfo.getPackageName();
            if (v.equals(owner.getContext().getPackageName())) {
                Intent intent = new Intent(owner.getContext(), ContainingActivity.class);
                intent.putExtra(EnableKeyboardDialog.SELECT_KEYBOARD_ACTION, true);
                owner.getContext().startActivity(intent);
                // Cancelling from inside a running task is allowed; the current run finishes and
                // no later run follows.
                owner.pollTimer.cancel();
                owner.pollTimer = null;
                break;
            }
        }

    }
}
