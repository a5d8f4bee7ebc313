/*
 * Wraps the caller's download listener so that a tap within clickIntervalMs of the previous tap on
 * any of this dialog's buttons is ignored.
 */
package com.prilanor.fancykey.containing.dialog;

import android.view.View;

class ThrottledDownloadListener implements View.OnClickListener {
    final MainDialog dialog;

    ThrottledDownloadListener(MainDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(System.currentTimeMillis() - dialog.lastClickTime > dialog.clickIntervalMs) {
            dialog.downloadListener.onClick(v);
        }
        dialog.lastClickTime = System.currentTimeMillis();
    }
}
