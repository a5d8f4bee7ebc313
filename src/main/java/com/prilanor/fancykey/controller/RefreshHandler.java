/*
 * Main-thread Handler that redraws the keyboard after capital changes. It holds the controller
 * weakly, so queued messages do not keep the controller reachable, and messages that arrive after
 * collection are ignored.
 */
package com.prilanor.fancykey.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class RefreshHandler extends Handler {
    public static final int MSG_CAPITAL_STATE = 0;
    private final WeakReference<LRKeyboardController> controllerRef;

    RefreshHandler(LRKeyboardController controller) {
        super(Looper.getMainLooper());
        controllerRef = new WeakReference<LRKeyboardController>(controller);
    }

    @Override
    public void handleMessage(Message msg) {
        LRKeyboardController controller = controllerRef.get();
        if (controller != null) {
            switch (msg.what) {
                // Marks the view dirty so it redraws with the new capital state.
                case MSG_CAPITAL_STATE:
                    controller.keyboardView.markDirty();
                    break;
            }
        }
    }
}
