/*
 * Deferred task that applies a measured width-to-height ratio to the dialog's preview image view
 * when the handler it was posted to runs it.
 */
package com.prilanor.fancykey.containing.dialog;

class AspectRatioRunnable implements Runnable {
    final PreviewLoadListener  owner;
    final float aspectRatio;

    AspectRatioRunnable(PreviewLoadListener owner, float aspectRatio) {
        this.owner = owner;
        this.aspectRatio = aspectRatio;
    }

    @Override
    public void run() {
        owner.dialog.picView.setAspectRatio(aspectRatio);
    }
}
