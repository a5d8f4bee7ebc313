/*
 * Handles taps on the video button: it runs the caller's video listener without throttling, then
 * replays the loaded preview animation and schedules it to stop after previewStopDelay.
 */
package com.prilanor.fancykey.containing.dialog;

import android.os.Handler;
import android.view.View;

class VideoClickListener implements View.OnClickListener {

    final MainDialog dialog;

    VideoClickListener(MainDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.videoListener.onClick(v);
        // Nothing replays until an animated preview has loaded.
        if(dialog.previewAnimation != null) {
            dialog.previewAnimation.start();
            new Handler().postDelayed(new StopVideoRunnable(this), dialog.previewStopDelay);
        }
    }
}
