/*
 * Handles the two message codes for an LRKeyboardView: message 1 carries the index of a touch
 * state whose key was held, and message 2 repeats deletion. Long presses go either to FancyService
 * actions or to the hint popup, chosen by keyboard type and key label. Both messages do nothing
 * once the view has been collected or while it is a customize preview.
 */
package com.prilanor.fancykey.view;

import android.os.Handler;
import android.os.Message;

import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FancyService;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.keybutton.TouchState;
import com.prilanor.fancykey.model.KeyboardTouchState;

import java.lang.ref.WeakReference;

class KeyboardHandler extends Handler {
    /**
     * Held weakly so a pending message does not keep the view alive; handleMessage checks for null
     * first.
     */
    private final WeakReference<LRKeyboardView> viewRef;

    KeyboardHandler(LRKeyboardView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        LRKeyboardView view = viewRef.get();
        if (view == null || view.isCustomizePreview) return;
        switch (msg.what) {
            // long press on a key
            case 1:
                int index = (Integer) msg.obj;
                // Negative indexes and indexes above the touch state list size are dropped.
                if (index < 0 || index > view.touchStates.size()) return;
                TouchState touchState = (TouchState) view.touchStates.get(index);
                // The touch state must point at a real entry in view.keys before its label is
                // read.
                if (touchState != null && touchState.getKeyIndex() >= 0 && touchState.getKeyIndex() < view.keys.length) {

                    String key = view.keys[touchState.getKeyIndex()].label.toString();
                    // The state is marked as showing a long press before any action runs, even for
                    // keys whose branch then does nothing.
                    touchState.setTouchState(KeyboardTouchState.StateShowingLongPress);
                    // Type 0: space, return, language, comma and oneTwoThree each get an action,
                    // and every other label shows the hint popup. Each FancyService action runs
                    // only when the view's context is a FancyService; otherwise the press does
                    // nothing more.
                    if (view.keyboardController.getKeyboardType() == 0) {
                        switch (key) {
                            case " ":
                                if (view.context instanceof FancyService) {
                                    ((FancyService)view.context).showMoreLanguageDialog(view);
                                }
                                break;
                            case "return":
                                if (view.context instanceof FancyService) {
                                    ((FancyService)view.context).showSelectorTools();
                                }
                                break;
                            case "language":
                                if (view.context instanceof FancyService) {
                                    ((FancyService)view.context).showInputMethodPicker2();
                                }
                                break;
                            case ",":
                                if (view.context instanceof FancyService) {
                                    ((FancyService)view.context).startVoiceInput();
                                }
                                break;
                            case "oneTwoThree":
                                // Any failure here, such as no service view yet or no effect
                                // layer, is only logged.
                                try {
                                    ((FancyApplication) view.context.getApplicationContext()).getServiceViewController().getMultiView().getSwipeGame().show();
                                } catch (Exception e1) {
                                    FkLog.log("e: " + e1.getLocalizedMessage());
                                }
                                break;
                            default:
                                view.showHintPopup(touchState.getKeyIndex());
                                break;
                        }
                    } else if (view.keyboardController.getKeyboardType() == 1) {
                        switch (key) {
                            case "return":
                                if (view.context instanceof FancyService) {
                                    ((FancyService)view.context).switchToNumeric();
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        view.showHintPopup(touchState.getKeyIndex());
                    }

                }

                break;
            // key repeat
            case 2:
                // Deletes once and posts message 2 again after 50 ms, about 20 repeats a second.
                // The chain stops when handleMessage returns early for a collected or preview
                // view.
                view.keyboardController.repeatDelete();
                view.handler.sendEmptyMessageDelayed(2, 50L);
        }
    }
}
