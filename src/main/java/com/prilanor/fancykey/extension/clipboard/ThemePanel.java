/*
 * Hosts the theme grid: a RecyclerView whose column count follows the orientation and the keyboard
 * width, fed from a theme list that ThemeAdapter reads directly. The constructor runs setupView
 * once. refresh reloads the list and, when ads are enabled, inserts the ad entry that the native
 * ad loader returns before it redraws. A configuration change rebuilds the layout manager and the
 * spacing decoration, then refreshes. The SettingDrawerView given at construction is notified
 * whenever a tap applies a theme.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.model.CommonTheme;
import com.prilanor.fancykey.view.ServiceFrameLayout;
import com.prilanor.fancykey.view.ServiceViewController;

import java.util.ArrayList;
import java.util.List;

public class ThemePanel extends ServiceFrameLayout {

    /**
     * ThemeAdapter reads this list by position; each reassignment here is followed by
     * notifyDataSetChanged so the grid matches it.
     */
    List<CommonTheme> themes = new ArrayList<>();

    private RecyclerView themeGrid;
    ThemeAdapter themeAdapter;
    private int spacing;
    private ThemeGridDecoration gridDecoration;
    private boolean mirrored = true;
    NativeAdLoader nativeAdLoader;

    // Tint colors picked at random for native ad placeholders
    int[] placeholderColors = {-11058721, -41121, -18681, -2304, -8396993, -11554817, -12623873};


    SettingDrawerView changeListener;

    public ThemePanel(Context service, ServiceViewController serviceView, SettingDrawerView changeListener) {
        super(service, serviceView);
        this.changeListener = changeListener;
        setupView();
    }

    public void setupView() {
        ViewGroup root = (ViewGroup) getService().getLayoutInflater().inflate(R.layout.theme_view, null);
        themeGrid = (RecyclerView) root.findViewById(R.id.theme_grid);

        int gridXCount = getService().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 5;

        spacing = getService().getResources().getDimensionPixelSize(R.dimen.spacing12);
        // Scales the base count (6 in landscape, 5 in portrait) by the keyboard's width relative
        // to its default width. Adding 0.2 before truncation lifts any result of x.8 or more to
        // the next count: a scaled 4.85 gives 5 columns, but 4.7 gives 4.
        gridXCount = (int) (gridXCount * ImeSizeManager.INSTANCE.getImeWidth() / ImeSizeManager.INSTANCE.getDefaultImeWidth() + 0.2f);
        GridLayoutManager layoutManager = new GridLayoutManager(getService(), gridXCount, GridLayoutManager.VERTICAL, false);
        themeGrid.setLayoutManager(layoutManager);

        gridDecoration = new ThemeGridDecoration(this, gridXCount, spacing, mirrored);
        themeGrid.addItemDecoration(gridDecoration);
        themeGrid.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        themes = ThemeManager.INSTANCE.getThemes(getService());
        themeAdapter = new ThemeAdapter(this, getService());
        themeGrid.setAdapter(themeAdapter);

        addView(root);
        nativeAdLoader = new NativeAdLoader(this);
    }

    @Override
    public void refresh() {

        // Nothing happens until the adapter exists and the panel is actually shown on screen.
        if (themeAdapter != null && getVisibility() == VISIBLE && isShown()) {
            if (ParseManager.INSTANCE.isDefaultNativeAdInThemeViewShow()) {
                nativeAdLoader.loadAd(getService(), new OnThemeAddedListener() {
                    @Override
                    public void onThemeAdded(CommonTheme theme) {
                        // The list is reloaded before the ad is inserted, so the ad is placed
                        // against the current theme order.
                        themes = ThemeManager.INSTANCE.getThemes(getService());
                        if (Build.BRAND.equals("Amazon")) {
                            themes.add(theme);
                        } else {
                            List<CommonTheme> presetThemes = ThemeManager.INSTANCE.getPresetThemes();
                            // On non-Amazon devices the ad goes after tile 0 and the preset
                            // themes: with 3 presets it lands at index 4. If the list is shorter
                            // than that index, the ad is left out. On Amazon devices it is
                            // appended at the end.
                            int addIndex = presetThemes != null ? presetThemes.size() + 1 : 1;
                            if (addIndex <= themes.size())
                                themes.add(addIndex, theme);
                        }
                        themeAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                themes = ThemeManager.INSTANCE.getThemes(getService());
                themeAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int gridXCount = getService().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 5;
        spacing = getService().getResources().getDimensionPixelSize(R.dimen.spacing12);
        gridXCount = (int) (gridXCount * ImeSizeManager.INSTANCE.getImeWidth() / ImeSizeManager.INSTANCE.getDefaultImeWidth() + 0.2f);
        GridLayoutManager layoutManager = new GridLayoutManager(getService(), gridXCount, GridLayoutManager.VERTICAL, false);
        themeGrid.setLayoutManager(layoutManager);
        // The old decoration is removed first; otherwise both decorations would add their offsets
        // to every tile.
        themeGrid.removeItemDecoration(gridDecoration);
        gridDecoration = new ThemeGridDecoration(this, gridXCount, spacing, mirrored);
        themeGrid.addItemDecoration(gridDecoration);
        themeGrid.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.refresh();
    }

    /**
     * Reloads the list without the visibility check and without the ad insertion that refresh
     * performs.
     */
    protected void reloadThemes() {
        themes = ThemeManager.INSTANCE.getThemes(getService());
        themeAdapter.notifyDataSetChanged();
    }
}
