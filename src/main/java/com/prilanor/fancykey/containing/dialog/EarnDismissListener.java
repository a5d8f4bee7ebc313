/*
 * Click handler that closes its dialog, used by showEarnDialog as the cancel action beside the
 * earn button; an exception from dismissing is logged instead of thrown.
 */
package com.prilanor.fancykey.containing.dialog;

import android.view.View;

import com.prilanor.fancykey.FkLog;

/**
 * Click listener that dismisses the dialog.
 */
final class EarnDismissListener implements View.OnClickListener {
    final MainDialog dialog;

    EarnDismissListener(MainDialog dialog){
        this.dialog = dialog;
    }

    public void onClick(View view) {

        try {
            dialog.dismiss();
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }
}
