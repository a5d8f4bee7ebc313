/*
 * Shows official keyboard themes in a five-column grid and keeps it in step with EventBus events.
 * A refresh event rebuilds the list from OfficialThemesManager, dropping themes already
 * downloaded, the bluenight theme and themes whose redirect app is installed. It then hands the
 * list to ThemeAdapter2 on the UI thread. The adapter writes the tapped theme into selectedTheme,
 * which later unlock and download-progress events read. Grid setup waits for a runnable posted
 * after the view is inflated.
 */
package com.prilanor.fancykey.containing.official;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.event.CoverDismissEvent;
import com.prilanor.fancykey.event.DownloadProgressEvent;
import com.prilanor.fancykey.event.ThemesRefreshEvent;
import com.prilanor.fancykey.model.CommonTheme;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.util.FileUtils;
import com.prilanor.fancykey.view.ThemeBaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

/**
 * 官方主题列表
 */
public class OfficialThemesFragment2 extends ThemeBaseFragment {
    /**
     * Filtered list shown by the grid. Each refresh event replaces it with a new list rather than
     * editing it, and after refreshThemes the adapter holds the same reference.
     */
    private List<CommonTheme> themes = new ArrayList();
    private RecyclerView recyclerView;
    private int spanCount = 5;
    private int spacing;
    private boolean includeEdge = true;

    private View coverView;
    /**
     * Opaque ARGB colours; the adapter picks one at random to tint each placeholder.
     */
    int[] tintColors = {0xFF5741DF, 0xFFFF5F5F, 0xFFFFB707, 0xFFFFF700, 0xFF7FDF3F, 0xFF4FAFFF, 0xFF3F5FFF};
    private ThemeAdapter2 adapter;
    /**
     * Set by the adapter's download-icon click, and must be non-null before an unlock or progress
     * event uses it.
     */
    CommonTheme selectedTheme;//当前选中的theme


    public OfficialThemesFragment2() {
        // The adapter exists from construction, so refreshThemes can hand it data even before the
        // grid is set up.
        adapter = new ThemeAdapter2(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.more_official_themes, container, false);
        initViews(view);
        // Posting defers spacing and grid setup until after this method returns. The isAdded check
        // skips the setup if the fragment was detached meanwhile, since getResources needs an
        // attached fragment.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    initSpacing();
                    setupRecyclerView();
                }
            }
        });
        return view;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        coverView = view.findViewById(R.id.cover_view);
    }


    final void initSpacing() {
        spacing = getResources().getDimensionPixelSize(R.dimen.spacing12);
    }

    final void setupRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The decoration gets the same span count as the layout manager, so its column math
        // matches the grid.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, spanCount, spacing, includeEdge));
        recyclerView.setAdapter(adapter);

        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new CoverDismissEvent());
            }
        });
    }


    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onThemeApplied() {
        refreshThemes();
    }


    /**
     * 将选中的theme标记为已解锁并刷新列表
     */
    @Override
    public void onThemeUnlocked() {
        // Clears the lock flag on the theme object the manager returns whose name matches the
        // selected theme; only the first match is changed.
        List<CommonTheme> themes = OfficialThemesManager.INSTANCE.getOfficialThemes(getContext());
        for (CommonTheme theme : themes) {
            if (selectedTheme.getName().equals(theme.getName())) {
                theme.setLocked(false);
                break;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    final void refreshThemes() {
        if (adapter != null) {
            adapter.setThemes(themes);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEvent(CoverDismissEvent coverDismissEvent) {
        coverView.setVisibility(View.GONE);
    }

    public void onEvent(ThemesRefreshEvent themesRefreshEvent) {
        if (themesRefreshEvent.shouldUpdate()) {
            OfficialThemesManager.INSTANCE.updateThemes(getContext());
        }
        themes = new ArrayList<CommonTheme>();
        if (getContext() != null) {
            List<CommonTheme> officialThemes = OfficialThemesManager.INSTANCE.getOfficialThemes(getContext());
            // filesDir holds file names joined in one String. A match must not be followed by
            // another name character, so a theme whose name starts a downloaded one's stays shown.
            String filesDir = FileUtils.listFileNames(new File(getContext().getFilesDir() + File.separator + "theme"));
            // Pattern.quote keeps regex characters in names literal. For theme blue and the file
            // name android_portrait_bluenight, the next character n is a word character, so there
            // is no match and blue stays listed.
            for (CommonTheme theme : officialThemes) {
                //只显示未下载过、不是bluenight且未安装对应应用的主题
                if (!Pattern.compile(Pattern.quote("android_portrait_" + theme.getName()) + "(?![\\w-])").matcher(filesDir).find() && !"bluenight".equals(theme.getName()) && !(DeviceInfo.isRedirectAppInstalled(getActivity(), theme.getName()))) {
                    themes.add(theme);
                }
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshThemes();
                    }
                });
            }
        }
    }

    public void onEvent(DownloadProgressEvent downloadEvent) {
        if (getDialog() != null && getDialog().isShowing() && getDialog().getThemeProgressBar() != null && downloadEvent.getThemeName().equals(selectedTheme.getName())) {
            getDialog().getThemeProgressBar().setProgress(downloadEvent.getProgress());
        }
    }
}
