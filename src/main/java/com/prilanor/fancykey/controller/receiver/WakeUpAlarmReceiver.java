/*
 * Sends reminder notifications while the keyboard is not the default input method. A counter in
 * SharedPreferenceManager is used both for the reminder count and to pick the next delay. On each
 * fire, a notification is shown if the counter is at most 2. The counter is incremented, and the
 * next alarm is scheduled only when it was below 2. When the keyboard is selected or the counter
 * exceeds 2, cancelAlarm is called.
 */
package com.prilanor.fancykey.controller.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.util.NotificationHelper;
import com.prilanor.fancykey.view.ContainingActivity;

public class WakeUpAlarmReceiver extends WakefulBroadcastReceiver {
    /**
     * These fields are set only by scheduleAlarm, so cancelAlarm has an effect only on an instance
     * that has already scheduled.
     */
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    @Override
    public void onReceive(Context context, Intent ignored) {
        if(!DeviceInfo.isDefaultInputMethodSelected( context)){
            int wakeUpTimes = ( SharedPreferenceManager.INSTANCE.getWakeUpTimes());
            // Trace: count 0 shows, stores 1 and schedules 3 days ahead; count 1 shows, stores 2
            // and schedules 7 days ahead; count 2 shows without rescheduling. The first alarm
            // comes from scheduleAlarm with count 0.
            if( wakeUpTimes <= 2){
                new NotificationHelper(context).showNotification(context.getString(R.string.notification_unable_title)
                        , context.getString(R.string.notification_unable_message), new Intent(context, ContainingActivity.class));
                LogEventManager.INSTANCE.wakeUpNotification(wakeUpTimes);

                if(wakeUpTimes < 2) {
                    wakeUpTimes++;
                    SharedPreferenceManager.INSTANCE.setWakeUpTimes(wakeUpTimes);
                    scheduleAlarm(context);
                }
            }else {
                cancelAlarm();
            }
        }else {
            cancelAlarm();
        }
    }

    // reminders are spaced 1, 3 and 7 days apart depending on how many were already shown
    public void scheduleAlarm(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, WakeUpAlarmReceiver.class);
        // Request code 0 and flags 0 always resolve to the same PendingIntent, so each set call
        // replaces any earlier pending wake-up alarm.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // The millisecond delays are 24 h, 72 h and 168 h. Any other count schedules nothing.
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device.
        switch ( SharedPreferenceManager.INSTANCE.getWakeUpTimes()){
            case 0:
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() +
                            86400000, pendingIntent);
                break;
            case 1:
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() +
                                259200000, pendingIntent);
                break;
            case 2:
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() +
                                604800000, pendingIntent);
                break;
        }
    }

    public void cancelAlarm() {
        if (alarmManager!= null) {
            alarmManager.cancel(pendingIntent);
        }
    }
}
