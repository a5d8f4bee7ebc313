/*
 * Confirm handler of the traffic dialog: downloads the selected sound's zip into the cache
 * directory and gives SoundDownloadListener the sound folder under the files directory as the
 * unzip target. Cancel does nothing.
 */
package com.prilanor.fancykey.containing.chooser;

import com.prilanor.fancykey.controller.DownloadManager;
import com.prilanor.fancykey.view.DialogCallback;

import java.io.File;

class SoundDownloadDialogCallback implements DialogCallback {
    final ChooseSoundFragment fragment;

    SoundDownloadDialogCallback(ChooseSoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // For a sound named rain this is the cache directory followed by /rain.zip.
        final String fullDownloadZipPath = fragment.getActivity().getCacheDir() + File.separator + fragment.selectedSound.getName() + ".zip";
        final String soundDir = fragment.getActivity().getFilesDir().getPath()+File.separator+"sound";
        DownloadManager.INSTANCE.download(fragment.selectedSound.getDownloadUrl(),
                fullDownloadZipPath, new SoundDownloadListener(this, soundDir, fullDownloadZipPath));
    }

    @Override
    public void onCancel() {

    }
}
