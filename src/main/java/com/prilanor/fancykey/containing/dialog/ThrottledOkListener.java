/*
 * Wraps the caller's OK listener so that a tap within clickIntervalMs of the previous tap on any
 * of this dialog's buttons is ignored.
 */
package com.prilanor.fancykey.containing.dialog;

import android.view.View;

class ThrottledOkListener implements View.OnClickListener {

    final MainDialog dialog;

    ThrottledOkListener(MainDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(System.currentTimeMillis() - dialog.lastClickTime > dialog.clickIntervalMs) {
            dialog.okListener.onClick(v);
        }
        dialog.lastClickTime = System.currentTimeMillis();
    }
}
