/*
 * Runs MultiDex installation and then the application's initialize call off the main thread for
 * LoadResActivity. An exception from either step sets a flag through AppProcessUtils and is
 * printed, and the task returns null.
 */
package com.prilanor.fancykey.view;

import android.os.AsyncTask;
import android.support.multidex.MultiDex;

import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.util.AppProcessUtils;

class InitTask extends AsyncTask {

    final LoadResActivity activity;

    InitTask(LoadResActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            MultiDex.install(activity.getApplication());
            ((FancyApplication) activity.getApplication()).initialize(activity.getApplication());
        }catch (Exception e) {
            AppProcessUtils.setFlag(activity, true);
            e.printStackTrace();
        }
        return null;
    }
}
