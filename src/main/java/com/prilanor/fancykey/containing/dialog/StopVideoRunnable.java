/*
 * Delayed task, posted after a video tap, that stops the replayed preview animation if it is still
 * playing.
 */
package com.prilanor.fancykey.containing.dialog;

class StopVideoRunnable implements Runnable {
    final VideoClickListener owner;


    StopVideoRunnable(VideoClickListener owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.dialog.previewAnimation.isRunning()) {
            owner.dialog.previewAnimation.stop();
        }
    }
}
