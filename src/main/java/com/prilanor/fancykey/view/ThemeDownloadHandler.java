/*
 * Receives progress and completion for one theme download. The constructor fixes the cache, files
 * and theme directory paths from the fragment's activity. Progress is broadcast as a percentage on
 * EventBus. Success runs InstallThemeTask in the background and then DownloadFinishedTask on the
 * UI thread. Failure clears the download entry and closes the dialog.
 */
package com.prilanor.fancykey.view;

import com.prilanor.fancykey.event.DownloadProgressEvent;
import com.prilanor.fancykey.model.CommonTheme;

import bolts.Task;
import de.greenrobot.event.EventBus;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

class ThemeDownloadHandler extends AjaxCallBack<File> {
    final ThemePreviewPresenter outer;
    /**
     * These package-private fields are read by InstallThemeTask and DownloadFinishedTask.
     */
    ThemeBaseFragment fragment;
    String cachePath;
    String filesDirPath;
    String themeDirPath;
    String themeName;
    CommonTheme theme;

    public ThemeDownloadHandler(ThemePreviewPresenter outer, CommonTheme theme, ThemeBaseFragment fragment) {
        this.outer = outer;
        this.theme = theme;
        this.themeName = theme.getName();
        this.fragment = fragment;
        cachePath = fragment.getActivity().getCacheDir() + File.separator + theme.getName();
        filesDirPath = fragment.getActivity().getFilesDir().getPath() + File.separator;
        themeDirPath = filesDirPath + "theme" + File.separator;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLoading(long totalSize, long currentSize) {
        super.onLoading(totalSize, currentSize);
        if (totalSize <= 0) {
            return;
        }
        // 100L makes the product a long before the division, so 500000 of 2000000 bytes gives 25.
        // Unknown or zero totals return above, which avoids division by zero.
        int progress = (int) (100L * currentSize / totalSize);
        EventBus.getDefault().post(new DownloadProgressEvent(themeName, progress));
    }

    @Override
    public void onStopped() { }

    @Override
    public void onSuccess(File file) {
        super.onSuccess(file);
        Task.callInBackground(new InstallThemeTask(this))
                .continueWith(new DownloadFinishedTask(this), Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        if (fragment.isAdded()) {
            fragment.getDownloadingThemeMap().remove(themeName);
            if (outer.dialog != null && outer.dialog.isShowing()) {
                outer.dialog.dismiss();
            }
        }
        super.onFailure(t, errorNo, strMsg);
    }
}
