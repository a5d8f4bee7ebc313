/*
 * When it receives the close action checked in onReceive, it finishes the LoadResActivity it was
 * built with and then ends the whole process; any other intent is ignored.
 */
package com.prilanor.fancykey.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseReceiver extends BroadcastReceiver {

    final LoadResActivity activity;

    CloseReceiver(LoadResActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.prilanor.fancykey.closeLoadResActivity".equals(intent.getAction())) {
            activity.finish();
            System.exit(0);
        }
    }
}
