/*
 * Handler bound weakly to a NumberRowKeyboardView. It drops each message once the view has been
 * collected or reports isLocked, then switches on msg.what.
 */
package com.prilanor.fancykey.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class NumberRowHandler extends Handler {

    private final WeakReference<NumberRowKeyboardView> viewRef;

    NumberRowHandler(NumberRowKeyboardView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        NumberRowKeyboardView view = viewRef.get();
        if (view == null || view.isLocked()) {
            return;
        }

        switch (msg.what) {
        }
    }
}
