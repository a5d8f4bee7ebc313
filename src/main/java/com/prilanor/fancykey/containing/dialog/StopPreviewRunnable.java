/*
 * Delayed task, posted by PreviewLoadListener after an animated preview loads, that stops the
 * dialog's preview animation if it is still playing.
 */
package com.prilanor.fancykey.containing.dialog;

class StopPreviewRunnable implements Runnable {

    final PreviewLoadListener owner;

    StopPreviewRunnable(PreviewLoadListener owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.dialog.previewAnimation.isRunning()) {
            owner.dialog.previewAnimation.stop();
        }
    }
}
