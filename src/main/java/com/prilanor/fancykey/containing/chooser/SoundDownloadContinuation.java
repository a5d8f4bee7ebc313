/*
 * Finishes a download on the UI thread after the zip is unpacked, and only when the fragment is
 * still visible and the downloaded sound is still the selection. It marks progress full, redraws
 * the grid, plays the new sound and logs the download by display name.
 */
package com.prilanor.fancykey.containing.chooser;

import com.prilanor.fancykey.controller.EffectsManager;
import com.prilanor.fancykey.controller.LogEventManager;

import bolts.Continuation;
import bolts.Task;

class SoundDownloadContinuation implements Continuation<Void, Void> {
    final SoundDownloadListener listener;

    SoundDownloadContinuation(SoundDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public Void then(Task<Void> task) throws Exception {
        if (listener.callback.fragment.isVisible() && listener.callback.fragment.selectedSound == listener.sound) {
            // 360 is the full circle of the degree scale that SoundDownloadListener.onLoading
            // fills.
            listener.sound.setDownloadProgress(360.0f);
            listener.callback.fragment.adapter.notifyDataSetChanged();
            EffectsManager.INSTANCE.updatePreviewSound(listener.sound.getName());
            LogEventManager.INSTANCE.downloadSound(listener.sound.getDisplayName());
        }

        return null;
    }
}
