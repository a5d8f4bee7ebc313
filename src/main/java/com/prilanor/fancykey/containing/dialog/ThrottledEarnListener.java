/*
 * Wraps the caller's earn listener so that a tap within clickIntervalMs of the previous tap on any
 * of this dialog's buttons is ignored.
 */
package com.prilanor.fancykey.containing.dialog;

import android.view.View;

class ThrottledEarnListener implements View.OnClickListener {
    final MainDialog dialog;
    ThrottledEarnListener(MainDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Strictly greater, so a tap exactly 500 ms after the previous one is still ignored.
        if(System.currentTimeMillis() - dialog.lastClickTime > dialog.clickIntervalMs) {
            dialog.earnListener.onClick(v);
        }
        dialog.lastClickTime = System.currentTimeMillis();
    }
}
