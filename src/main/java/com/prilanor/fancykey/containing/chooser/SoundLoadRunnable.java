/*
 * Previews the loaded selection without the unlock prompt, since refreshPreview passes false, then
 * saves its name as the chosen sound.
 */
package com.prilanor.fancykey.containing.chooser;

class SoundLoadRunnable implements Runnable {
    final SoundLoadContinuation continuation;

    SoundLoadRunnable(SoundLoadContinuation continuation) {
        this.continuation = continuation;
    }

    @Override public void run() {
        continuation.fragment.refreshPreview();
        continuation.fragment.saveSelectedSound();
    }
}
