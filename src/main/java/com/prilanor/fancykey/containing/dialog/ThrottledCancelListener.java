/*
 * Wraps the caller's cancel listener so that a tap within clickIntervalMs of the previous tap on
 * any of this dialog's buttons is ignored.
 */
package com.prilanor.fancykey.containing.dialog;

import android.view.View;

class ThrottledCancelListener implements View.OnClickListener {
    final MainDialog dialog;

    ThrottledCancelListener(MainDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(System.currentTimeMillis() - dialog.lastClickTime > dialog.clickIntervalMs) {
            dialog.cancelListener.onClick(v);
        }
        // Updated even for ignored taps, so taps arriving every 300 ms never get through while
        // clickIntervalMs is 500.
        dialog.lastClickTime = System.currentTimeMillis();
    }
}
