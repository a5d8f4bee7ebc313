/*
 * Answers the save-traffic prompt that comes before a theme download. Confirming starts the
 * download and records it; cancelling does nothing.
 */
package com.prilanor.fancykey.view;

import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.DownloadManager;
import com.prilanor.fancykey.model.CommonTheme;

import java.io.File;
import java.util.Map;

class ThemeDownloadCallback implements DialogCallback {
    final ThemePreviewPresenter outer;
    final CommonTheme theme;

    ThemeDownloadCallback(ThemePreviewPresenter outer, CommonTheme theme) {
        this.outer = outer;
        this.theme = theme;
    }

    @Override
    public void onConfirm() {
        // The target path equals the handler's cachePath plus ".zip", which is where
        // InstallThemeTask later looks for the archive.
        net.tsz.afinal.http.HttpHandler<File> task = DownloadManager.INSTANCE.download(theme.getPackageUrl(),
                outer.fragment.getActivity().getCacheDir() + File.separator + theme.getName() + ".zip",
                new ThemeDownloadHandler(outer,theme, outer.fragment));

        Map<String, net.tsz.afinal.http.HttpHandler> downloadingThemeMap = outer.fragment.getDownloadingThemeMap();
        if (downloadingThemeMap != null) {
            try {
                // Keyed by theme name. showThemeDialog uses this entry to show progress, and the
                // handler and DownloadFinishedTask remove it when the download ends.
                downloadingThemeMap.put(theme.getName(), task);
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onCancel() {
        // do nothing
    }
}
