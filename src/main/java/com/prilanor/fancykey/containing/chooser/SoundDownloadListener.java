/*
 * Tracks one sound download and mirrors its progress onto the grid. The selected position and
 * sound are captured at construction, so a later change of selection does not redirect updates.
 * Progress is stored on the sound in degrees: 0.01 on start, current/total scaled to 0..360 while
 * loading, and 0 on failure. On success, unpacking runs on a background thread and
 * SoundDownloadContinuation finishes on the UI thread. Each UI update is skipped while the
 * fragment is not visible.
 */
package com.prilanor.fancykey.containing.chooser;

import com.prilanor.fancykey.model.OfficialSound;

import java.io.File;

import bolts.Task;
import net.tsz.afinal.http.AjaxCallBack;

class SoundDownloadListener extends AjaxCallBack<File> {
    final SoundDownloadDialogCallback callback;
    final String soundDir;
    final String zipPath;
    int startPosition;
    OfficialSound sound;

    SoundDownloadListener(SoundDownloadDialogCallback callback, String soundDir, String zipPath) {
        this.callback = callback;
        this.soundDir = soundDir;
        this.zipPath = zipPath;
        startPosition = callback.fragment.adapter.getSelectedPosition();
        sound = callback.fragment.selectedSound;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callback.fragment.isVisible()) {
            // A tiny nonzero value marks the download as started while staying under the adapter's
            // 1.0 overlay threshold.
            sound.setDownloadProgress(0.01f);
            if (callback.fragment.isLowDevice) {
                callback.fragment.adapter.notifyItemChanged(startPosition);
            } else {
                callback.fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoading(long total, long current) {
        super.onLoading(total, current);
        if (callback.fragment.isVisible()) {
            // For 512 of 2048 bytes this gives 512 * 360 / 2048 = 90 degrees.
            sound.setDownloadProgress(current * 360.0f / total);
            if (callback.fragment.isLowDevice) {
                callback.fragment.adapter.notifyItemChanged(startPosition);
            } else {
                callback.fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccess(File t) {
        super.onSuccess(t);
        // Chained with onSuccess, so an exception during unzip skips the continuation.
        Task.callInBackground(new SoundUnzipCallable(this)).onSuccess(new SoundDownloadContinuation(this), Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onFailure(Throwable error, int i, String s) {
        super.onFailure(error, i, s);
        if (callback.fragment.isVisible()) {
            sound.setDownloadProgress(0.0f);
            if (callback.fragment.isLowDevice) {
                callback.fragment.adapter.notifyItemChanged(startPosition);
            } else {
                callback.fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
