/*
 * Runs the theme export off the main thread while the owning activity's progress dialog is up,
 * then closes the dialog, stores how long the export took, sets the activity's result and finishes
 * it. In clip mode it also posts a CustomizeThemeSavedEvent before finishing. The task reads
 * messageDialog and clipMode from the activity passed to its constructor.
 */
package com.prilanor.fancykey.view;

import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.FancyThemeHelper;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.event.CustomizeThemeSavedEvent;

import de.greenrobot.event.EventBus;
import android.os.AsyncTask;

class ExportThemeTask extends AsyncTask<Void, Void, Void> {
    final MultiPartsActivity activity;
    private long startTime;

    ExportThemeTask(MultiPartsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(activity.messageDialog != null && !activity.messageDialog.isShowing()) {
            try {
                activity.messageDialog.show();
            } catch (Exception e){
                FkLog.log("e: " + e.getLocalizedMessage());
            }
            // startTime is recorded only when the dialog was found hidden here, and the completion
            // steps below run only if the dialog is still showing then.
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        FancyThemeHelper.INSTANCE.export();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if(activity.messageDialog != null && activity.messageDialog.isShowing()) {
            try {
                activity.messageDialog.dismiss();
            } catch (Exception e){
                FkLog.log(e.getLocalizedMessage());
            }
            // The cast applies before the division, so the stored interval is in tenths of a
            // second: 2350 ms gives 23.
            int elapsed = (int)(System.currentTimeMillis() - startTime)/100;
            SharedPreferenceManager.INSTANCE.setExportInterval(elapsed);
            // -1 is Activity.RESULT_OK.
            activity.setResult(-1);
            if (activity.clipMode) {
                EventBus.getDefault().post(new CustomizeThemeSavedEvent());
            }
            activity.finish();
        }
    }
}
