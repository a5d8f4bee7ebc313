/*
 * Wraps the caller's have-try listener so that a tap within clickIntervalMs of the previous tap on
 * any of this dialog's buttons is ignored.
 */
package com.prilanor.fancykey.containing.dialog;

import android.view.View;

class ThrottledHaveTryListener implements View.OnClickListener {
    MainDialog dialog;

    ThrottledHaveTryListener(MainDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(System.currentTimeMillis() - dialog.lastClickTime > dialog.clickIntervalMs) {
            dialog.haveTryListener.onClick(v);
        }
        dialog.lastClickTime = System.currentTimeMillis();
    }
}
