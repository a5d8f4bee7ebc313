/*
 * Shows a grid of fonts the user can pick for the keyboard, loads that list off the UI thread, and
 * keeps the chosen font applied and saved into the app's ThemeStyleState. onDataReady runs syncAll
 * in the background through FontsLoadCallable, and FontsLoadContinuation then hands the list and
 * selected index to FontAdapter on the UI thread. A tap goes through FontItemClickListener, which
 * sets selectedFont and calls refreshSelection. That either posts font-change events or starts a
 * download whose FontDownloadCallback reports progress back into the adapter. selectedFont, fonts
 * and fontAdapter are package-visible because those helper classes read and write them directly.
 */
package com.prilanor.fancykey.containing.chooser;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.event.BarVisibilityEvent;
import com.prilanor.fancykey.event.ColorPickEvent;
import com.prilanor.fancykey.event.FontChangedEvent;
import com.prilanor.fancykey.event.FontChangedEvent2;
import com.prilanor.fancykey.event.FontKeyEvent;
import com.prilanor.fancykey.event.KeyboardRefreshEvent;
import com.prilanor.fancykey.event.SliderChangeEvent;
import com.prilanor.fancykey.event.TitleChangeEvent;
import com.prilanor.fancykey.controller.DBManager;
import com.prilanor.fancykey.controller.DownloadManager;
import com.prilanor.fancykey.controller.FancyThemeHelper;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.OfficialFont;
import com.prilanor.fancykey.model.ParseAsset;
import com.prilanor.fancykey.model.ParseFont;
import com.prilanor.fancykey.model.ThemeStyleState;
import com.prilanor.fancykey.util.ColorUtils;
import com.prilanor.fancykey.util.DensityUtils;
import com.prilanor.fancykey.util.FileUtils;

import bolts.Task;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseFontFragment extends ParseChooserFragment {
    private RecyclerView recyclerView;
    /**
     * Its own list is a copy filled by setFonts; the click, download and animation helpers notify
     * it directly.
     */
    FontAdapter fontAdapter;
    /**
     * The font currently chosen, null until syncAll or a tap sets it; read by applySelectedFont,
     * saveFontSettings, onEvent and FontDownloadCallback.
     */
    OfficialFont selectedFont;
    /**
     * Reassigned by syncAll on a background thread; FontsLoadContinuation copies it into the
     * adapter, and onEvent passes it to the unlock dialog.
     */
    List<OfficialFont> fonts = new ArrayList<>();

    private FontPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance; onHiddenChanged and onEvent call it without a null
        // check.
        presenter = new DefaultFontPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customize_choose, container, false);
        // The same title is also posted in onHiddenChanged and onResume, so it is restored
        // whichever way the fragment comes back to the front.
        EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.choose_font)));
        initViews(view);
        // Starts the asynchronous load; the adapter stays empty until FontsLoadContinuation fills
        // it.
        onDataReady();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again with a font already chosen, that font is reapplied with
        // applyThisFontChange true. A locked paid font can therefore bring up the unlock dialog,
        // and the settings are written back.
        if(!hidden) {
            EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.choose_font)));
            if(selectedFont != null) {
                EventBus.getDefault().post(new BarVisibilityEvent(View.VISIBLE));
                applySelectedFont(true);
                saveFontSettings();
            }
        } else { //to be hidden
            // Hiding is only passed to the presenter; no settings are saved on this path.
            presenter.onFragmentHidden();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only done while the fragment is on screen, so a hidden instance neither posts its title
        // nor refreshes the keyboard.
        if(isVisible()) {
            EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.choose_font)));
            EventBus.getDefault().post(new KeyboardRefreshEvent());
        }
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.choose_recycler_view);
        fontAdapter = new FontAdapter(this, getActivity());
        setupRecyclerView();
    }

    /**
     * Runs on a background thread via FontsLoadCallable and returns the index of the font to
     * select, which FontsLoadContinuation passes to the adapter.
     */
    final int syncAll() {
        // The list is built apart and published at the end, so the one shown never changes under
        // the UI. Index 0 is always the default entry, so selectedFont is never null after this
        // method.
        List<OfficialFont> fonts = new ArrayList<>();
        fonts.add(new OfficialFont());
        // Assets are loaded once and reused for each lock check in the loop below.
        List<ParseAsset> assets = AssetRepository.loadAssets(getActivity());
        List<ParseFont> allFonts = DBManager.INSTANCE.findAll(ParseFont.class);
        for (ParseFont parseFont : allFonts) {
            OfficialFont newFont = new OfficialFont(parseFont.getFontPreview(), parseFont.getFontUrl(), parseFont.getFontName(),
                    parseFont.getDisplayName(), parseFont.getFontType(), parseFont.getFontStyle(), parseFont.getDiamondPrice());

            // A font is shown unlocked if the assets do not lock it or it has no price. These
            // fonts go in at index 1, just after the default entry, so database order A, B ends up
            // as default, B, A. Locked fonts are appended at the end only if marked available, and
            // the rest are dropped.
            if (!AssetRepository.isFontLocked(parseFont.getFontName(), assets) || parseFont.getDiamondPrice() <= 0) {
                newFont.setLocked(false);
                fonts.add(1, newFont);
            } else if(parseFont.isAvailable()) {
                fonts.add(newFont);
            }
        }


        // A list holding only the default entry means the database gave no usable fonts. A fixed
        // set of nine downloadable fonts is then listed with type 1, style 0 and a price of -1,
        // and that price keeps both the lock icon and the unlock dialog off.
        if(fonts.size() == 1) { //default fonts
            String urlPrefix = getString(R.string.host_font_cdn) + "font/preview/ca_themes_customize_edit_";
            String fontPrefix = getString(R.string.host_font_cdn) + "font/ttf/";

            fonts.add(new OfficialFont(urlPrefix + "pacifico.png", fontPrefix + "Pacifico.ttf", "Pacifico.ttf", "Pacifico", 1, 0, -1));
            fonts.add(new OfficialFont(urlPrefix + "romansd.png", fontPrefix + "RomanSD.ttf", "RomanSD.ttf", "RomanSD", 1, 0, -1));
            fonts.add(new OfficialFont(urlPrefix + "snowtopcaps.png", fontPrefix + "SnowtopCaps.ttf", "SnowtopCaps.ttf", "SnowtopCaps", 1, 0, -1));
            fonts.add(new OfficialFont(urlPrefix + "sweetpea2.png", fontPrefix + "SweetPea.ttf", "SweetPea.ttf", "SweetPea", 1, 0, -1));
            fonts.add(new OfficialFont(urlPrefix + "timeless.png", fontPrefix + "Timeless.ttf", "Timeless.ttf", "Timeless", 1, 0, -1));
            fonts.add(new OfficialFont(urlPrefix + "timotheos.png", fontPrefix + "Timotheos.ttf", "Timotheos.ttf", "Timotheos", 1, 0, -1));
            fonts.add(new OfficialFont(urlPrefix + "transformersmovie.png", fontPrefix + "TransformersMovie.ttf", "TransformersMovie.ttf", "TransformersMovie", 1, 0, -1));
            fonts.add(new OfficialFont(urlPrefix + "tribtwo.png", fontPrefix + "TRIBTWO.ttf", "TRIBTWO.ttf", "TRIBTWO", 1, 0, -1));
            fonts.add(new OfficialFont(urlPrefix + "woodcutterstorm.png", fontPrefix + "WOODCUTTERSTORM.ttf", "WOODCUTTERSTORM.ttf", "WOODCUTTERSTORM", 1, 0, -1));
        }

        // The saved theme name is matched against font names; with no saved name or no match, the
        // default entry at index 0 is selected. For example, if the third font's name matches,
        // index 2 is returned.
        int index = 0;
        ThemeStyleState state = ((FancyApplication) getActivity().getApplicationContext()).getThemeStyleState();
        String fontName = state.getThemeName();

        if (!TextUtils.isEmpty(fontName)) {
            for (int i = 0; i < fonts.size(); i++) {
                if (fonts.get(i).getName().equals(fontName)) {
                    index = i;
                    break;
                }
            }
        }

        // selectedFont comes from the same objects the adapter will hold, since setFonts copies
        // references; FontDownloadCallback later compares fonts by identity.
        this.fonts = fonts;
        selectedFont = fonts.get(index);
        return index;
    }

    @Override
    protected void onDataReady() {
        // syncAll runs on a Bolts background thread, and its Integer result goes to
        // FontsLoadContinuation on the UI thread, where views may be touched.
        Task.callInBackground(new FontsLoadCallable(this))
          .continueWith(new FontsLoadContinuation(this), Task.UI_THREAD_EXECUTOR);
    }

    private void setupRecyclerView() {
        // Six columns; orientation 1 is RecyclerView's vertical layout.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
        gridLayoutManager.setOrientation(1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(fontAdapter);
        EventBus.getDefault().post(new BarVisibilityEvent(View.VISIBLE));
        // Sticky posts let subscribers that register later still receive the current key offset,
        // converted from pixels, and the button margin.
        EventBus.getDefault().postSticky(new SliderChangeEvent(0.0F, DensityUtils.pxToDpScaled(FancyThemeHelper.INSTANCE.getFancyTheme().getKeyOffset()), true));
        EventBus.getDefault().postSticky(new ColorPickEvent(FancyThemeHelper.INSTANCE.getFancyTheme().getButtonMargin(), 0.0F));
    }


    /**
     * Applies the current selection but never opens the unlock dialog; used after a tap and after
     * the initial load.
     */
    void refreshSelection() {
        applySelectedFont(false);
    }

    private void applySelectedFont(boolean applyThisFontChange) {
        if (selectedFont == null) {
            return;
        }
        // Type 0 fonts are applied straight away with no file; other types need a downloaded file
        // under AppConstants.fontDir.
        if (selectedFont.getFontType() == 0) {
            EventBus.getDefault().post(new FontChangedEvent(selectedFont));
            EventBus.getDefault().post(new FontChangedEvent2());
        } else {
            // Progress is kept in degrees, so 360 marks a finished download; both the file and
            // that mark are required before the file path is used.
            if (FileUtils.fileExists(AppConstants.fontDir + selectedFont.getName())
                    && selectedFont.getDownloadProgress() >= 360) {
                selectedFont.setFontFile(AppConstants.fontDir + selectedFont.getName());
                EventBus.getDefault().post(new FontChangedEvent(selectedFont));
                EventBus.getDefault().post(new FontChangedEvent2());
                // The unlock dialog opens only when the caller asked to apply the change, as
                // onHiddenChanged does, and only for a locked font with a positive price.
                if(applyThisFontChange && selectedFont.isLocked() && selectedFont.getDiamondPrice() > 0)
                    presenter.showUnlockDialog(selectedFont, fontAdapter.getFonts());
            } else if (selectedFont.getDownloadProgress() <= 0 && selectedFont != null
                    && selectedFont.getDownloadUrl() != null) {
                  // A download starts only at progress 0 or less, meaning never started or reset
                  // by a failed attempt; otherwise nothing happens, for example while a download
                  // is under way.
                  DownloadManager.INSTANCE.download(
                        selectedFont.getDownloadUrl(),
                        AppConstants.fontDir + selectedFont.getName(),
                        new FontDownloadCallback(this));
            }
        }
    }

    /**
     * Copies the selected font into the shared ThemeStyleState: type into the base color slot,
     * family into label, file into font path, style into font size and name into theme name.
     * syncAll later matches the theme name to restore the selection. Nothing is written while no
     * font is selected.
     */
    final void saveFontSettings() {
        if (null != selectedFont) {
            FancyApplication fancyApp = (FancyApplication) getActivity().getApplicationContext();
            ThemeStyleState state = fancyApp.getThemeStyleState();
            state.setBaseColor(selectedFont.getFontType());
            state.setButtonMargin(ColorUtils.normalizeColor(state.getButtonMargin()));
            state.setLabel(selectedFont.getFontFamily());
            state.setFontPath(selectedFont.getFontFile());
            state.setFontSize(selectedFont.getFontStyle());
            state.setThemeName(selectedFont.getName());
        }
    }

    /**
     * Reacts to the font key only when the event tag is a substring of the literal tag, the
     * fragment is attached, and the selected font is locked with a positive price. In that case
     * the unlock dialog opens over the full font list.
     */
    public void onEvent(FontKeyEvent event) {
        if(!"ChooseFontFragment-Font".contains(event.getFragmentTag()) || !isAdded() || !selectedFont.isLocked() || selectedFont.getDiamondPrice() <= 0)
            return;
        else {
            presenter.showUnlockDialog(selectedFont, fonts);
        }
    }

}
