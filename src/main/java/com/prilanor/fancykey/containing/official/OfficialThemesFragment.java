/*
 * Shows downloaded official themes in a five-column grid and lets the user pick some and delete
 * them. Views are bound in onCreateView, but resources and the list are set up in a posted
 * runnable that runs only while the fragment is attached. The list is rebuilt in
 * onEvent(ThemesRefreshEvent) from OfficialThemesManager's shared list, then handed to the adapter
 * on the UI thread. The editMode flag, read by ThemeAdapter on every bind, switches card taps
 * between delete selection and the theme dialog.
 */
package com.prilanor.fancykey.containing.official;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.event.CoverDismissEvent;
import com.prilanor.fancykey.event.ThemesRefreshEvent;
import com.prilanor.fancykey.model.CommonTheme;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.util.FileUtils;
import com.prilanor.fancykey.view.ThemeBaseFragment;
import com.rey.material.widget.Button;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

public class OfficialThemesFragment extends ThemeBaseFragment {

    private RecyclerView recyclerView;
    /**
     * Filtered list shown by the adapter. onEvent replaces it with a new object instead of
     * changing it, so the adapter sees the new list only after refreshAdapter passes it on.
     */
    private List<CommonTheme> themes = new ArrayList<>();
    private int spacing;
    /**
     * Shared by the layout manager and the spacing decoration; both must use the same count so the
     * column insets line up.
     */
    private int spanCount = 5;
    private boolean includeEdge = true;
    private View coverView;
    private ImageView removeIcon;
    private Button cancelButton;
    private Button deleteButton;
    /**
     * Set by ThemeAdapter when a card is tapped outside edit mode, and matched by name in
     * onThemeUnlocked.
     */
    CommonTheme currentTheme;
    /**
     * Read by ThemeAdapter on each bind; in the shown code it changes only through setEditMode,
     * which also rebinds every card.
     */
    boolean editMode;

    /**
     * ThemeAdapter picks one of these at random for each bound card and applies it to the
     * placeholder drawable with MULTIPLY.
     */
    int[] placeholderColors = new int[]{-11058721, -41121, -18681, -2304, -8396993, -11554817, -12623873};

    ThemeAdapter adapter =new ThemeAdapter(OfficialThemesFragment.this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_official_themes, container, false);
        bindViews(view);
        // Setup runs in a later message on the main looper. The isAdded check skips it if the
        // fragment was detached in between, since getResources and getContext need an attached
        // fragment.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()){
                    initResources();
                    setupList();
                }
            }
        });
        return view;
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        coverView = view.findViewById(R.id.cover_view);
        RelativeLayout removeLayout = (RelativeLayout) view.findViewById(R.id.remove_layout);
        removeIcon = (ImageView) view.findViewById(R.id.remove_iv);
        cancelButton = (Button) view.findViewById(R.id.cancle_btn);
        deleteButton = (Button) view.findViewById(R.id.delete_btn);
        removeLayout.setVisibility(View.VISIBLE);
    }

    final void initResources() {
        spacing = getResources().getDimensionPixelSize(R.dimen.spacing12);
        removeIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.theme_tint));
    }

    final void setupList() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The decoration gets the pixel spacing read in initResources, so initResources has to run
        // before this method.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, spanCount, spacing, includeEdge));
        recyclerView.setAdapter(adapter);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CoverDismissEvent());
            }
        });
        removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(true);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new empty list drops the cancelled picks before the cards are rebound.
                adapter.setSelectedNames(new ArrayList<String>());
                adapter.notifyDataSetChanged();
                setEditMode(false);
                LogEventManager.INSTANCE.deleteOfficialThemes("Cancel");
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> selectedNames = adapter.getSelectedNames();
                ThemeManager.INSTANCE.deleteOfficialThemes(getContext().getFilesDir(), selectedNames);
                for (String name : selectedNames) {
                    // If the theme in use is among the deleted names, the default "bluenight" is
                    // stored in its place.
                    if (TextUtils.equals(name, SharedPreferenceManager.INSTANCE.getTheme())) {
                        SharedPreferenceManager.INSTANCE.setTheme("bluenight");
                        refreshAdapter();
                    }
                }
                // false means the manager list is not merged again; onEvent only re-filters it
                // against the files in the theme directory.
                EventBus.getDefault().post(new ThemesRefreshEvent(false));
                setEditMode(false);
                // Giving the adapter a new empty list starts the next edit session with nothing
                // selected.
                adapter.setSelectedNames(new ArrayList<String>());
                LogEventManager.INSTANCE.deleteOfficialThemes("Deleted");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The no-argument getter never starts a load. Each resume posts a refresh so the list
        // matches the theme files present at that time.
        if (OfficialThemesManager.INSTANCE.getOfficialThemes()!=null)
            EventBus.getDefault().post(new ThemesRefreshEvent(false));
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onThemeApplied() {
        refreshAdapter();
        updateRemoveIcon();
    }

    @Override
    public void onThemeUnlocked() {
        // Unlocks the entry with the current theme's name in the manager's shared list. onEvent
        // copied references from that list, so the card shown in the grid is the same object and
        // the rebind shows it unlocked.
        for (CommonTheme theme : OfficialThemesManager.INSTANCE.getOfficialThemes(getContext())){
            if (currentTheme.getName().equals(theme.getName())){
                theme.setLocked(false);
                break;
            }
        }
        if (adapter != null)adapter.notifyDataSetChanged();
    }

    /**
     * Passes the current themes reference to the adapter and then rebinds every card. It is needed
     * after each replacement of themes in onEvent.
     */
    final synchronized void refreshAdapter() {
        if (adapter!=null) {
            adapter.setThemes(themes);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * In edit mode Cancel and Delete are shown and the trash icon is hidden. The rebind switches
     * every card's click behaviour. updateRemoveIcon does nothing while editing, so leaving edit
     * mode lets it set the icon from the list again.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            cancelButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            removeIcon.setVisibility(View.GONE);
            LogEventManager.INSTANCE.deleteOfficialThemes("Trash");
        } else {
            cancelButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            removeIcon.setVisibility(View.VISIBLE);
        }
        refreshAdapter();
        updateRemoveIcon();
    }

    /**
     * greenrobot EventBus calls this on the thread that posted the event, which is why the adapter
     * refresh below goes through runOnUiThread.
     */
    public void onEvent(ThemesRefreshEvent event) {
        // A true event first merges the database rows into the manager's list.
        if (event.shouldUpdate())
            OfficialThemesManager.INSTANCE.updateThemes(getContext());
        themes = new ArrayList<>();
        // getContext is null once the fragment is detached, and the filter needs the files
        // directory. When it is null, themes stays empty and the adapter is not refreshed.
        if (getContext() != null) {
            List<CommonTheme> commonThemes = OfficialThemesManager.INSTANCE.getOfficialThemes(getContext());
            // The result is one string. A match must not be followed by another name character,
            // so "android_portrait_blue" does not match a file for "bluenight".
            String listAllFiles = FileUtils.listFileNames(new File(getContext().getFilesDir() + File.separator + "theme"));
            for (CommonTheme commonTheme : commonThemes) {
                // Pattern.quote makes any regex characters in a theme name match literally.
                // "bluenight" is kept even when no file for it exists on disk.
                if (Pattern.compile(Pattern.quote("android_portrait_" + commonTheme.getName()) + "(?![\\w-])").matcher(listAllFiles).find() || "bluenight".equals(commonTheme.getName())) {
                    themes.add(commonTheme);
                }
                // A theme with a redirect entry is also listed when the package it maps to is
                // installed. The contains check keeps it from being added a second time when its
                // file also exists.
                if (DeviceInfo.hasSlaveRedirectUrl(commonTheme.getName())) {
                    String originalThemeName = DeviceInfo.getSlavePackageName(commonTheme.getName());
                    if (DeviceInfo.hasPackage(getActivity(), originalThemeName) && !themes.contains(commonTheme)) {
                        themes.add(commonTheme);
                    }
                }
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshAdapter();
                    updateRemoveIcon();
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The icon's visibility is checked again each time the fragment becomes visible.
        if (!hidden)
            updateRemoveIcon();
    }

    /**
     * In edit mode the icon is left alone, because setEditMode has already hidden it.
     */
    final void updateRemoveIcon() {
        if (!editMode) {
            removeIcon.setVisibility(allThemesLocal(getActivity(), themes) ? View.GONE: View.VISIBLE);
        }
    }

    /**
     * The result becomes false once any listed theme other than "bluenight" has a name that is
     * also in ThemeManager.getParseThemes, and it stays false. Example: themes [bluenight,
     * aurora], with aurora among the parse themes, gives false, so the trash icon is VISIBLE. An
     * empty list gives true, so the icon is GONE.
     */
    private boolean allThemesLocal(Context context, List<CommonTheme> themes) {
        boolean isLocal = true;
        List<CommonTheme> localThemes = ThemeManager.INSTANCE.getParseThemes(context);
        for (CommonTheme theme : themes) {
            if (TextUtils.equals(theme.getName(), "bluenight"))
                continue;
            for (CommonTheme localTheme : localThemes) {
                if (localTheme.getName() != null && localTheme.getName().equals(theme.getName())) {
                    isLocal = false;
                    break;
                }
            }
        }
        return isLocal;
    }
}
