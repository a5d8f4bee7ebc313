package com.prilanor.fancykey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the service for ACTION_SCREEN_OFF: when the screen goes off the keyboard is hidden,
 * which also commits the composing text.
 */
class ScreenOffReceiver extends BroadcastReceiver {
    private final FancyService service;

    ScreenOffReceiver(FancyService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            service.hideKeyboard();
        }
    }
}
