package com.prilanor.fancykey.view;

import android.content.Context;
import android.os.AsyncTask;

import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.containing.official.OfficialThemesManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.controller.receiver.WakeUpAlarmReceiver;

/**
 * The first-run setup that ContainingActivity starts while the first-time flag is unset: it loads
 * the official theme list (the stored rows, then the server's when the refresh period allows),
 * cuts the customiser's pattern backgrounds to the keyboard's size, schedules the first "keyboard not enabled" reminder and records that the setup has run.
 */
class InitOfficialResourcesTask extends AsyncTask<Void, Void, Void> {

    private final Context context;

    InitOfficialResourcesTask(ContainingActivity activity) {
        context = activity.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        OfficialThemesManager.INSTANCE.loadOfficialThemes(context);
        // The customiser's patterns, cut to the keyboard's size once.
        for (String pattern : AppConstants.PATTERN_BACKGROUNDS) {
            ThemeManager.INSTANCE.initOfficialBackground(context, pattern);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        new WakeUpAlarmReceiver().scheduleAlarm(context);
        SharedPreferenceManager.INSTANCE.setExecutedFirstTime(true);
    }
}
