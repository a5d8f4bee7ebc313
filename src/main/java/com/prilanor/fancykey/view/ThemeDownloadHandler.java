package com.prilanor.fancykey.view;

import com.prilanor.fancykey.event.DownloadProgressEvent;
import com.prilanor.fancykey.model.CommonTheme;

import bolts.Task;
import de.greenrobot.event.EventBus;

import java.io.File;

import net.tsz.afinal.b.a_2;

class ThemeDownloadHandler extends a_2<File> {
    final ThemePreviewPresenter outer;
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
    public void a() {
        super.a();
    }

    @Override
    public void a(long totalSize, long currentSize) {
        super.a(totalSize, currentSize);
        int progress = (int) (100L * currentSize / totalSize);
        EventBus.getDefault().post(new DownloadProgressEvent(themeName, progress));
    }

    @Override
    public void b() { }

    @Override
    public void a(File file) {
        super.a(file);
        Task.a(new InstallThemeTask(this))
                .a(new DownloadFinishedTask(this), Task.b);
    }

    @Override
    public void a(Throwable t, int errorNo, String strMsg) {
        if (fragment.isAdded()) {
            fragment.getDownloadingThemeMap().remove(themeName);
            if (outer.dialog != null && outer.dialog.isShowing()) {
                outer.dialog.dismiss();
            }
        }
        super.a(t, errorNo, strMsg);
    }
}
