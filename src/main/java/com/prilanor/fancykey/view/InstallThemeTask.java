/*
 * Installs a downloaded theme archive off the UI thread. It unzips the cached zip into the theme
 * directory, removes the zip, calls createNoMediaFile on the portrait and landscape folders, then
 * copies extra resources through saveThemeResources.
 */
package com.prilanor.fancykey.view;

import com.prilanor.fancykey.util.FileUtils;
import com.prilanor.fancykey.util.ZipUtils;

import java.io.File;
import java.util.concurrent.Callable;

class InstallThemeTask implements Callable<Void> {
    final ThemeDownloadHandler outer;

    InstallThemeTask(ThemeDownloadHandler outer) {
        this.outer = outer;
    }

    @Override
    public Void call() throws Exception {
        String portraitFolder = "android_portrait_" + outer.theme.getName();
        String landscapeFolder = "android_landscape_" + outer.theme.getName();
        File targetFile = new File(outer.themeDirPath);
        if (!targetFile.exists() && targetFile.mkdir()) {
        }
        // For a theme named neon, this unzips <cache>/neon.zip into <files>/theme/, which should
        // then hold android_portrait_neon and android_landscape_neon.
        ZipUtils.unzipStream(outer.cachePath + ".zip", targetFile.getPath());
        ZipUtils.deleteFile(outer.cachePath + ".zip");
        FileUtils.createNoMediaFile(targetFile.getPath() + File.separator + portraitFolder);
        FileUtils.createNoMediaFile(targetFile.getPath() + File.separator + landscapeFolder);

        outer.outer.saveThemeResources(outer.theme.getExtraInfo(), outer.filesDirPath, outer.themeDirPath, outer.theme.getName());


        return null;
    }
}
