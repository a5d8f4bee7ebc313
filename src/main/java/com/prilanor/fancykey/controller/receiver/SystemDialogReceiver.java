/*
 * Reacts to the system-dialog-close broadcast. On the home or recent-apps reasons, it may show a
 * notification asking the user to enable the keyboard. The notification depends on the public
 * static notificationPending flag and on the keyboard still not being enabled. It opens
 * ContainingActivity with the select-keyboard extra, and the flag is then cleared.
 */
package com.prilanor.fancykey.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.containing.dialog.EnableKeyboardDialog;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.util.NotificationHelper;
import com.prilanor.fancykey.view.ContainingActivity;

public class SystemDialogReceiver extends BroadcastReceiver {
    /**
     * Static, so the value is shared by every instance of this receiver and lives only as long as
     * the process.
     */
    public static boolean notificationPending = false;

    @Override
    public void onReceive ( Context context, Intent intent){
        if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            // Only "homekey" and "recentapps" lead to a notification; "lock", "assist" and any
            // other reason are ignored.
            if ("homekey".equals(reason)) {
                // home key pressed
                showDialogNotification(context.getApplicationContext());
            } else if ("recentapps".equals(reason)) {
                // recent apps button was pressed. 'recentapps'
                showDialogNotification(context.getApplicationContext());
            } else if ("lock".equals(reason)) {
                // lock screen pressed. 'lock'
            } else if ("assist".equals(reason)) {
                // assist button was pressed. 'assist'
            }
        }
    }

    private void showDialogNotification(Context context){
        // Clearing the flag once the keyboard is enabled means a pending request cannot surface
        // later.
        if(DeviceInfo.isInputMethodEnabled(context)){
            notificationPending = false;
        }
        if(notificationPending && !DeviceInfo.isInputMethodEnabled(context)){
            Intent popupIntent = new Intent(context, ContainingActivity.class);
            popupIntent.putExtra(EnableKeyboardDialog.SELECT_KEYBOARD_ACTION, true);
            new NotificationHelper(context).showNotification(context.getString(R.string.notification_unable_title)
                    , context.getString(R.string.notification_unable_message), popupIntent);
            // Clearing after showing limits the notification to once per time the flag is set to
            // true.
            notificationPending = false;
        }
    }
}
