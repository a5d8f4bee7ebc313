/*
 * Unpacks a downloaded sound zip into the sound folder on a background thread, creating that
 * folder first if it is missing, then deletes the zip. If this throws, the Bolts task fails and
 * SoundDownloadContinuation is skipped.
 */
package com.prilanor.fancykey.containing.chooser;

import com.prilanor.fancykey.util.ZipUtils;

import java.io.File;
import java.util.concurrent.Callable;

class SoundUnzipCallable implements Callable<Void> {
    final SoundDownloadListener listener;

    SoundUnzipCallable(SoundDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public Void call() {
        return unzip();
    }

    public Void unzip() {
        File dirFile = new File(listener.soundDir);
        if (!dirFile.exists()) {
            if (dirFile.mkdir()) {
            }
        }
        ZipUtils.unzipStream(listener.zipPath, dirFile.getPath());
        ZipUtils.deleteFile(listener.zipPath);
        return null;
    }
}
