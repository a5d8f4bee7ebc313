/*
 * Builds the input-method window from a layout and sizes its parts from ImeSizeManager. It also
 * runs a top bar that shows either a swipeable tab pager or a prediction strip. Up to five panels
 * share one content frame, selected by tab index. Each panel is created and attached the first
 * time its tab is shown, and selecting a tab hides the other panels. The static currentMode field
 * (-1 at start, 0 for prediction, 1 for the pager on page 1, 2 for the pager on page 0) is written
 * by both switchMode and the pager listener. createServiceView has to run first, because most
 * methods use the views it looks up.
 */
package com.prilanor.fancykey.view;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FancyService;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.core.Candidate;
import com.prilanor.fancykey.controller.DrawableCallback;
import com.prilanor.fancykey.controller.DrawableManager;
import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.extension.KeyboardPagerAdapter;
import com.prilanor.fancykey.extension.art.ArtView;
import com.prilanor.fancykey.extension.clipboard.SettingDrawerView;
import com.prilanor.fancykey.extension.clipboard.ToolsView;
import com.prilanor.fancykey.extension.emoji.EmojiView;
import com.prilanor.fancykey.extension.view.OverflowPanel;
import com.prilanor.fancykey.util.AppLinkUtils;
import org.cysarix.fancytabbar.SimpleTabAdapter;
import org.cysarix.fancytabbar.listener.IndexListener;

import java.util.ArrayList;
import java.util.List;

public class ServiceViewController {

    FancyService service;
    private RecyclerView suggestionList;
    private ViewGroup rootLayout;
    private ViewGroup barLayout;
    private ViewGroup pageLayout;
    private ViewGroup contentFrame;
    private ViewGroup inputLayout;
    private ViewGroup entireLayout;
    ImageView backgroundImage;
    private View leftView;
    private View rightView;
    private View bottomView;
    private ViewGroup predictView;
    private CandidateView candidateView;
    private ImageView downButton;
    private ImageView overflowButton;
    private ImageView overflowUpButton;
    private ImageView appIconButton;

    private SettingDrawerView toolPanel;
    private EmojiView optionPanel;
    private ToolsView artPanel;
    private ServiceFrameLayout stickerPanel;
    private MultiView multiView;

    /**
     * Static, so every controller instance shares it, and it keeps its value after this controller
     * is discarded. It starts at -1 so the first switchMode call never hits the early return.
     */
    static int currentMode = -1;

    private SimpleTabAdapter tabBarAdapter;
    /**
     * Written only by createTabDrawables, and only for product types other than 6 and 7. It is
     * true when a fifth settings tab was added. refreshView reads it to decide whether artPanel is
     * refreshed.
     */
    private boolean hasSettingsTab;
    /**
     * Holds the raw wantToolsViewShow preference from the last tab-bar build. It is recorded even
     * when the crystal theme keeps the settings tab out.
     */
    private boolean toolsViewShown;
    KeyboardPagerAdapter tabAdapter;
    private TabViewPager tabViewPager;
    private ImageView soundTipsView;
    private Button closeSoundButton;
    /**
     * Set only by tryShowAppIcon when an icon loads. It stays null until then, and
     * launchQuickOpenApp passes it to the package manager.
     */
    private String quickOpenPackage;
    /**
     * False during the first selectTab call inside createServiceView. showMultiTab applies
     * keyboard type 0 only while this is false.
     */
    private boolean initialized = false;

    public ServiceViewController(FancyService service) {
        this.service = service;
    }

    /**
     * Wires the whole window, and the order of steps matters. The prediction views must exist
     * before selectTab, because switchMode returns early while candidateView is null. initialized
     * is set after the first selectTab so the keyboard-type reset in showMultiTab runs exactly
     * once. The empty suggestion list is created so that showOverflowList and hideOverflowList
     * have a view to toggle. Once the keyboard is rebuilt or resized, the inflated root is
     * returned.
     */
    public ViewGroup createServiceView() {
        rootLayout = (ViewGroup) service.getLayoutInflater().inflate(R.layout.service_view, null);
        barLayout = (ViewGroup) rootLayout.findViewById(R.id.bar_layout);
        pageLayout = (ViewGroup) rootLayout.findViewById(R.id.page_layout);
        inputLayout = (ViewGroup) rootLayout.findViewById(R.id.ime_input_layout);
        entireLayout = (ViewGroup) rootLayout.findViewById(R.id.ime_entire_layout);
        backgroundImage = (ImageView) rootLayout.findViewById(R.id.ime_background);
        leftView = rootLayout.findViewById(R.id.left_view);
        rightView = rootLayout.findViewById(R.id.right_view);
        bottomView = rootLayout.findViewById(R.id.bottom_view);

        // The callback fills the background whenever DrawableManager delivers the themed drawable,
        // so the image view may be empty for a moment.
        DrawableManager.INSTANCE.create("kb_bg", new DrawableCallback() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                backgroundImage.setImageDrawable(drawable);
            }
        });

        initTabBar();
        initContentFrame();
        initPredictView();
        selectTab(1, false);
        initialized = true;
        createSuggestionList(new ArrayList<Candidate>());
        ((FancyApplication) getService().getApplicationContext()).setServiceViewController(this);

        // When the stored keyboard size has changed, the service rebuilds the keyboard. Otherwise
        // only the view dimensions are reapplied and the key rows are refreshed.
        if (ImeSizeManager.INSTANCE.isKeyboardSizeChanged()) {
            service.refreshKeyboard();
        } else {
            updateLayoutSizes();
            service.refreshRows();
        }

        return rootLayout;
    }

    /**
     * Does nothing until the tab bar exists. With the number row enabled, swiping between pager
     * pages is locked. Without it, the pager is moved back to page 1 and swiping is allowed.
     */
    public void refreshTabAdapter() {
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
            if (SharedPreferenceManager.INSTANCE.getShowNumberRow()) {
                tabViewPager.setCanScroll(false);
            } else {
                tabViewPager.setCurrentItem(1);
                tabViewPager.setCanScroll(true);
            }
        }
    }

    /**
     * Index 1 is the tab whose selection shows the multi-view panel. It is also the primary index
     * given to the tab bar.
     */
    public boolean isKeyboardTabSelected() {
        return tabAdapter != null && tabAdapter.getTabBar() != null && tabAdapter.getTabBar().getSelectedItem() == 1;
    }
    /**
     * Copies the sizes from ImeSizeManager onto layout params. The whole window and its background
     * get the full IME height. The page area, content frame, tool panel and multi-view get only
     * the overflow height. The side spacer views take the left and right padding as their width,
     * and the bottom spacer takes the bottom padding as its height. The bar only has its width
     * changed.
     */
    public void updateLayoutSizes() {
        int imeWidth = (int) ImeSizeManager.INSTANCE.getImeWidth();
        int imeHeight = (int) ImeSizeManager.INSTANCE.getImeHeight();
        int overflowHeight = (int) ImeSizeManager.INSTANCE.getOverflowHeight();

        setViewSize(entireLayout, imeWidth, imeHeight);
        setViewSize(inputLayout, imeWidth, imeHeight);
        barLayout.getLayoutParams().width = imeWidth;
        setViewSize(backgroundImage, imeWidth, imeHeight);
        setViewSize(pageLayout, imeWidth, overflowHeight);
        setViewSize(contentFrame, imeWidth, overflowHeight);
        setViewSize(toolPanel, imeWidth, overflowHeight);
        if (multiView != null) {
            setViewSize(multiView, imeWidth, overflowHeight);
            // Besides its layout params, the multi-view is also told the new size directly, since
            // it sizes its own content.
            multiView.setSize(imeWidth, overflowHeight);
        }

        setViewSize(leftView, (int) ImeSizeManager.INSTANCE.getImeLeftPadding(), imeHeight);
        setViewSize(rightView, (int) ImeSizeManager.INSTANCE.getImeRightPadding(), imeHeight);
        bottomView.getLayoutParams().height = (int) ImeSizeManager.INSTANCE.getImeBottomPadding();

        if (tabAdapter != null) {
            tabAdapter.refreshKeyboard();
        }
    }

    /**
     * Silently does nothing for a null view or one with no layout params yet. That covers panels
     * that have not been attached. The new values are only applied on the next layout pass.
     */
    private void setViewSize(View view, int width, int height) {
        if (view != null && view.getLayoutParams() != null) {
            view.getLayoutParams().width = width;
            view.getLayoutParams().height = height;
        }
    }

    /**
     * Reapplies every themed drawable after a theme change. initTabBar builds a new pager adapter
     * and tab bar adapter, so the tab icons and listeners are recreated. The view then goes back
     * to tab 1, and each panel that already exists is refreshed. artPanel is refreshed only when
     * the settings tab is present.
     */
    public void refreshView() {
        FkLog.log("refreshServiceView");
        DrawableManager.INSTANCE.create("kb_bg", new DrawableCallback() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                backgroundImage.setImageDrawable(drawable);
            }
        });

        DrawableManager.INSTANCE.createForViewBackground(predictView, "pb_bg");
        DrawableManager.INSTANCE.createForViewBackground(tabViewPager, "menu_bg");
        initTabBar();
        DrawableManager.INSTANCE.createForImageView(downButton,
                "menu_btn_kbdown_selected",
                "menu_btn_kbdown");
        DrawableManager.INSTANCE.createForImageView(
                overflowButton,
                "pb_btn_overflow_pressed",
                "pb_btn_overflow");
        DrawableManager.INSTANCE.createForImageView(
                overflowUpButton,
                "pb_btn_overflowinverse_pressed",
                "pb_btn_overflowinverse");

        candidateView.init(getService());

        //refresh func panel
        selectTab(1, false);
        if (null != toolPanel) {
            toolPanel.refresh();
        }
        if (null != optionPanel) {
            optionPanel.refresh();
        }
        if (null != stickerPanel) {
            stickerPanel.refresh();
        }
        if (null != multiView) {
            multiView.refreshViews();
        }
        if (null != artPanel && hasSettingsTab) {
            artPanel.refresh();
        }
    }

    /**
     * Product types 6 and 7 never show the sound tips. For the other types, the tips appear until
     * the user has dismissed them, which is stored as the ShowCloseSoundTips preference.
     */
    private void initContentFrame() {
        contentFrame = (ViewGroup) pageLayout.findViewById(R.id.frameLayout);
        if (service.getResources().getInteger(R.integer.product_type) != 6 && service.getResources().getInteger(R.integer.product_type) != 7) {
            if (!SharedPreferenceManager.INSTANCE.getShowCloseSoundTips()) {
                findSoundTipViews();
                showSoundTips();
            }
        }
    }

    private void findSoundTipViews() {
        soundTipsView = (ImageView) pageLayout.findViewById(R.id.tips_view);
        closeSoundButton = (Button) pageLayout.findViewById(R.id.close_sound_tips);
    }

    /**
     * Either view may be missing from the layout, so each one is checked on its own. The close
     * click stores the dismissal permanently, hides the tips and logs the event.
     */
    private void showSoundTips() {
        if (soundTipsView != null) {
            soundTipsView.setVisibility(View.VISIBLE);
        }
        if (closeSoundButton != null) {
            closeSoundButton.setVisibility(View.VISIBLE);
            closeSoundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferenceManager.INSTANCE.setShowCloseSoundTips(true);
                    hideSoundTips();
                    LogEventManager.INSTANCE.extensionClick("soundGuide");
                }
            });
        }
    }

    /**
     * The references are nulled after hiding. Later calls to this method, or to showSoundTips,
     * then do nothing, because they no longer reach the views.
     */
    final void hideSoundTips() {
        if (soundTipsView != null) {
            soundTipsView.setVisibility(View.GONE);
            soundTipsView = null;
        }
        if (closeSoundButton != null) {
            closeSoundButton.setVisibility(View.GONE);
            closeSoundButton = null;
        }
    }

    /**
     * Unlike the other attach methods, a sticker panel found under a different parent is detached
     * and replaced by a new ArtView, instead of being moved. The panel is added only when it has
     * no parent, because addView rejects a child that already has one.
     */
    private void attachStickerPanel() {
        if (stickerPanel == null) {
            stickerPanel = new ArtView(getService(), this);
        }

        if (stickerPanel.getParent() != contentFrame && stickerPanel.getParent() instanceof ViewGroup) {
            ((ViewGroup) stickerPanel.getParent()).removeView(stickerPanel);
            stickerPanel = new ArtView(getService(), this);
        }

        if (stickerPanel.getParent() == null) {
            contentFrame.addView(stickerPanel);
        }

        stickerPanel.refresh();
    }

    /**
     * Creates the tool panel on first use and moves it into the content frame if another group
     * holds it. It is added only when it has no parent, then refreshed.
     */
    private void attachToolPanel() {
        if (toolPanel == null) {
            toolPanel = new SettingDrawerView(getService(), this);
        }

        if (toolPanel.getParent() != contentFrame && toolPanel.getParent() instanceof ViewGroup) {
            ((ViewGroup) toolPanel.getParent()).removeView(toolPanel);
        }

        if (toolPanel.getParent() == null) {
            contentFrame.addView(toolPanel);
        }

        toolPanel.refresh();
    }

    /**
     * Same attach sequence as the tool panel, for the panel shown by tab 2.
     */
    private void attachOptionPanel() {
        if (optionPanel == null) {
            optionPanel = new EmojiView(getService(), this);
        }

        if (optionPanel.getParent() != contentFrame && optionPanel.getParent() instanceof ViewGroup) {
            ((ViewGroup) optionPanel.getParent()).removeView(optionPanel);
        }

        if (optionPanel.getParent() == null) {
            contentFrame.addView(optionPanel);
        }

        optionPanel.refresh();
    }

    /**
     * Same attach sequence, for the panel shown by tab 4.
     */
    private void attachArtPanel() {
        if (artPanel == null) {
            artPanel = new ToolsView(getService(), this);
        }

        if (artPanel.getParent() != contentFrame && artPanel.getParent() instanceof ViewGroup) {
            ((ViewGroup) artPanel.getParent()).removeView(artPanel);
        }

        if (artPanel.getParent() == null) {
            contentFrame.addView(artPanel);
        }

        artPanel.refresh();
    }

    /**
     * Each call makes a new KeyboardPagerAdapter and tab bar adapter and re-registers every
     * listener. Page 1 is the default.
     */
    private void initTabBar() {
        tabViewPager = (TabViewPager) barLayout.findViewById(R.id.tab_view_pager);
        DrawableManager.INSTANCE.createForViewBackground(tabViewPager, "menu_bg");
        tabAdapter = new KeyboardPagerAdapter(service);
        tabViewPager.setAdapter(tabAdapter);
        tabViewPager.setCurrentItem(1);
        tabViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    currentMode = 2;
                } else {
                    currentMode = 1;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    tabAdapter.setInputEnabled(false);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    tabAdapter.setInputEnabled(true);
                }
                if (currentMode == 2) {
                    tabAdapter.release();
                }
            }
        });

        // The tab icons come from createTabDrawables, and the indicator drawable marks the
        // selected tab.
        Drawable indicator = DrawableManager.INSTANCE.create("menu_indicator");
        List<Drawable> tabDrawables = createTabDrawables();
        tabBarAdapter = new SimpleTabAdapter(tabDrawables, indicator);
        tabAdapter.getTabBar().setAdapter(tabBarAdapter);
        tabAdapter.getTabBar().setPrimaryItemIndex(1);
        tabAdapter.getTabBar().setTabItemSelectedListener(new IndexListener() {
            @Override
            public void onIndex(int index) {
                // -999 is the index the tab bar reports for the ad item, and it opens the ad link
                // instead of a tab. Tapping the tab that is already selected does nothing. Any
                // real tab change also dismisses the sound tips for good on product types other
                // than 6 and 7.
                if (index == -999) {
                    AppLinkUtils.openAdLink(getService());
                } else if (tabAdapter.getTabBar().getSelectedItem() != index) {
                    selectTab(index, true);
                    LogEventManager.INSTANCE.selectTabIndex(index);
                    if (service.getResources().getInteger(R.integer.product_type) != 6 && service.getResources().getInteger(R.integer.product_type) != 7) {
                        SharedPreferenceManager.INSTANCE.setShowCloseSoundTips(true);
                        hideSoundTips();
                    }
                }
            }
        });

        // The red dot stays on the tab bar until showGuideTab records that the guide was seen.
        if (!SharedPreferenceManager.INSTANCE.hasShowGuideView()) {
            tabAdapter.getTabBar().setRedDotVisible(true);
        }

        downButton = (ImageView) tabAdapter.getTabView().findViewById(R.id.down_btn);
        DrawableManager.INSTANCE.createForImageView(downButton,
                "menu_btn_kbdown_selected",
                "menu_btn_kbdown");

        // The down button in the tab view hides the keyboard.
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                service.hideKeyboard();
            }
        });
    }

    /**
     * The order of the icons depends on the product type. The tab bar reports positions, and
     * selectTab maps them to panels, so reordering this list changes which icon opens which panel.
     * Types 6 and 7 always get four icons and leave hasSettingsTab and toolsViewShown untouched.
     * Other types get a fifth settings icon only when the tools view is wanted and the theme is
     * not crystal. For example, wanted plus crystal gives four icons, hasSettingsTab false and
     * toolsViewShown true.
     */
    private List<Drawable> createTabDrawables() {
        List<Drawable> tabDrawables = new ArrayList();
        if (service.getResources().getInteger(R.integer.product_type) == 7) {
            tabDrawables.add(DrawableManager.INSTANCE.createStateListDrawable("menu_btn_keyboard_selected", "menu_btn_keyboard"));
            tabDrawables.add(DrawableManager.INSTANCE.createStateListDrawable("menu_btn_emoji_selected", "menu_btn_emoji"));
            tabDrawables.add(DrawableManager.INSTANCE.createStateListDrawable("menu_btn_emojiart_selected", "menu_btn_emojiart"));
            tabDrawables.add(DrawableManager.INSTANCE.createStateListDrawable("menu_btn_fontstyle_selected", "menu_btn_fontstyle"));
        } else if (service.getResources().getInteger(R.integer.product_type) == 6) {
            tabDrawables.add(DrawableManager.INSTANCE.createStateListDrawable("menu_btn_emoji_selected", "menu_btn_emoji"));
            tabDrawables.add(DrawableManager.INSTANCE.createStateListDrawable("menu_btn_keyboard_selected", "menu_btn_keyboard"));
            tabDrawables.add(DrawableManager.INSTANCE.createStateListDrawable("menu_btn_emojiart_selected", "menu_btn_emojiart"));
            tabDrawables.add(DrawableManager.INSTANCE.createStateListDrawable("menu_btn_fontstyle_selected", "menu_btn_fontstyle"));
        } else {
            tabDrawables.add(DrawableManager.INSTANCE.createStateListDrawable("menu_btn_fontstyle_selected", "menu_btn_fontstyle"));
            tabDrawables.add(DrawableManager.INSTANCE.createStateListDrawable("menu_btn_keyboard_selected", "menu_btn_keyboard"));
            tabDrawables.add(DrawableManager.INSTANCE.createStateListDrawable("menu_btn_emoji_selected", "menu_btn_emoji"));
            tabDrawables.add(DrawableManager.INSTANCE.createStateListDrawable("menu_btn_emojiart_selected", "menu_btn_emojiart"));
            toolsViewShown = SharedPreferenceManager.INSTANCE.wantToolsViewShow();
            if (SharedPreferenceManager.INSTANCE.wantToolsViewShow() &&
                    !SharedPreferenceManager.INSTANCE.getTheme().equals("crystal")) {
                tabDrawables.add(DrawableManager.INSTANCE.createStateListDrawable("menu_btn_settings_selected", "menu_btn_settings"));
                hasSettingsTab = true;
            } else {
                hasSettingsTab = false;
            }
        }
        return tabDrawables;
    }

    /**
     * Wires the prediction strip: the candidate bar, the overflow open and close buttons, and the
     * app shortcut icon. A long touch on a candidate opens the service's delete dialog, anchored
     * to the root layout.
     */
    private void initPredictView() {
        predictView = (ViewGroup) barLayout.findViewById(R.id.predict_view);
        DrawableManager.INSTANCE.createForViewBackground(predictView, "pb_bg");
        candidateView = (CandidateView) predictView.findViewById(R.id.candidate_view);

        candidateView.setService(service);
        candidateView.setonCandidateLongTouchListener(new CommonThemeCallback() {
            @Override
            public void setCallback(Candidate candidate) {
                service.showDeleteCandidateDialog(candidate, getRootLayout());
            }
        });

        overflowButton = (ImageView) predictView.findViewById(R.id.overflow_btn);
        DrawableManager.INSTANCE.createForImageView(overflowButton,
                "pb_btn_overflow_pressed",
                "pb_btn_overflow");
        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = getService().getCandidateIndex();
                if (index > 0) {
                    LogEventManager.INSTANCE.clickPreDicOverflow();
                    List<Candidate> suggestions = getService().getCandidates();
                    List<Candidate> suggestionSubList = null;
                    try {
                        suggestionSubList = suggestions.subList(index, suggestions.size());
                    } catch (Exception e) {
                        FkLog.log(e.getLocalizedMessage());
                    }

                    if (null != suggestionSubList && !suggestionSubList.isEmpty()) {
                        createSuggestionList(suggestionSubList);
                        showOverflowList();
                    }
                }
            }
        });

        overflowUpButton = (ImageView) predictView.findViewById(R.id.overflow_up_btn);
        DrawableManager.INSTANCE.createForImageView(
                overflowUpButton,
                "pb_btn_overflowinverse_pressed",
                "pb_btn_overflowinverse");
        overflowUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideOverflowList();
            }
        });

        appIconButton = (ImageView) predictView.findViewById(R.id.app_icon_btn);
        // Any failure while launching the shortcut app is logged, so a tap never crashes the
        // keyboard.
        appIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    launchQuickOpenApp();
                } catch (Exception e) {
                    FkLog.log(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Needs quickOpenPackage to have been set by tryShowAppIcon. getLaunchIntentForPackage returns
     * null for a package with no launch activity, and the exception that follows reaches the click
     * handler's catch. The keyboard is hidden only after a successful start.
     */
    final void launchQuickOpenApp() {
        LogEventManager.INSTANCE.prediction("quickOpen");
        getService().startActivity(getService().getPackageManager().getLaunchIntentForPackage(quickOpenPackage));
        getService().hideKeyboard();
    }

    /**
     * The content frame is made INVISIBLE, not GONE, so it keeps its space while the suggestion
     * list covers that area. The two overflow buttons swap places.
     */
    public void showOverflowList() {
        suggestionList.setVisibility(View.VISIBLE);
        overflowButton.setVisibility(View.GONE);
        overflowUpButton.setVisibility(View.VISIBLE);
        contentFrame.setVisibility(View.INVISIBLE);
    }

    /**
     * Exact reverse of showOverflowList.
     */
    public void hideOverflowList() {
        suggestionList.setVisibility(View.GONE);
        overflowButton.setVisibility(View.VISIBLE);
        overflowUpButton.setVisibility(View.GONE);
        contentFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Only clears the option panel's ad-shown flag. The panel is not created if it does not exist
     * yet.
     */
    public void resetOptionPanel(){
        if (null != optionPanel){
            optionPanel.setAdShown(false);
        }
    }

    /**
     * Shows the panel for tab 1. The keyboard type is reset to 0 only during the first build. A
     * multi-view under another parent is moved into the content frame and refreshed. If swipe or
     * tap effects are enabled but the view has no surface child, it is rebuilt. On the first call,
     * the view is taken from the service and added to the frame. Every other panel is then hidden.
     */
    private void showMultiTab() {
        if (service != null && service.getKeyboardController() != null) {
            if (!initialized) {
                service.getKeyboardController().setKeyboardType(0);
                service.getKeyboardController().applyKeyboardType();
            }
        }
        if (multiView != null) {
            if (multiView.getParent() != contentFrame && multiView.getParent() instanceof ViewGroup) {
                ((ViewGroup) multiView.getParent()).removeView(multiView);
                contentFrame.addView(multiView);
                multiView.refreshViews();
            }

            if (SharedPreferenceManager.INSTANCE.getSwipeEffectsEnable() || SharedPreferenceManager.INSTANCE.getSwipeEnable() || SharedPreferenceManager.INSTANCE.getTapEffectsEnable()) {
                if (!multiView.hasSurfaceChild()) {
                    multiView.refreshViews();
                }
            }
            multiView.setVisibility(View.VISIBLE);
        } else {
            if (service != null) {
                multiView = service.getMultiView();
                contentFrame.addView(multiView);
            }
        }

        if (toolPanel != null) {
            toolPanel.setVisibility(View.GONE);
        }
        if (optionPanel != null) {
            optionPanel.setVisibility(View.GONE);
        }
        if (stickerPanel != null) {
            stickerPanel.setVisibility(View.GONE);
        }
        if (artPanel != null) {
            artPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the panel for tab 0 and refreshes it each time. It also clears the red dot and stores
     * that the guide was seen, so the dot stays hidden after a restart.
     */
    private void showGuideTab() {
        if (toolPanel == null) {
            attachToolPanel();
        }
        toolPanel.setVisibility(View.VISIBLE);
        toolPanel.refresh();

        if (multiView != null) {
            multiView.setVisibility(View.GONE);
        }
        if (optionPanel != null) {
            optionPanel.setVisibility(View.GONE);
        }
        if (stickerPanel != null) {
            stickerPanel.setVisibility(View.GONE);
        }
        if (artPanel != null) {
            artPanel.setVisibility(View.GONE);
        }

        tabAdapter.getTabBar().setRedDotVisible(false);
        SharedPreferenceManager.INSTANCE.setHasShowGuideView(true);
    }

    /**
     * Shows the panel for tab 2, creating it on first use, and hides the others.
     */
    private void showOptionTab() {
        if (optionPanel == null) {
            attachOptionPanel();
        }
        optionPanel.setVisibility(View.VISIBLE);

        if (multiView != null) {
            multiView.setVisibility(View.GONE);
        }
        if (stickerPanel != null) {
            stickerPanel.setVisibility(View.GONE);
        }
        if (toolPanel != null) {
            toolPanel.setVisibility(View.GONE);
        }
        if (artPanel != null) {
            artPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the panel for tab 3, creating it on first use, and hides the others.
     */
    private void showStickerTab() {
        if (stickerPanel == null) {
            attachStickerPanel();
        }
        stickerPanel.setVisibility(View.VISIBLE);

        if (multiView != null) {
            multiView.setVisibility(View.GONE);
        }
        if (optionPanel != null) {
            optionPanel.setVisibility(View.GONE);
        }
        if (toolPanel != null) {
            toolPanel.setVisibility(View.GONE);
        }
        if (artPanel != null) {
            artPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the panel for tab 4, creating it on first use, and hides the others.
     */
    private void showArtTab() {
        if (artPanel == null) {
            attachArtPanel();
        }
        artPanel.setVisibility(View.VISIBLE);

        if (stickerPanel != null) {
            stickerPanel.setVisibility(View.GONE);
        }
        if (multiView != null) {
            multiView.setVisibility(View.GONE);
        }
        if (optionPanel != null) {
            optionPanel.setVisibility(View.GONE);
        }
        if (toolPanel != null) {
            toolPanel.setVisibility(View.GONE);
        }
    }

    private void setTabViewVisible(boolean visible) {
        if (tabViewPager != null) {
            tabViewPager.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Puts the locker ad drawable into the tab bar, or clears it with null, then marks the bar
     * dirty so it redraws. Does nothing before the tab bar exists.
     */
    public void setAdVisible(boolean adVisible){
        if (tabAdapter != null) {
            if (adVisible) {
                tabAdapter.getTabBar().setAdDrawable(getService().getResources().getDrawable(R.drawable.cm_locker));
            } else {
                tabAdapter.getTabBar().setAdDrawable(null);
            }
            tabAdapter.getTabBar().markDirty();
        }
    }

    /**
     * The strip is shown or hidden only once candidateView exists. Hiding it clears the
     * suggestions, closes the overflow list and both of its buttons, and makes the content frame
     * visible again if an open overflow list had hidden it. Showing it restores only the
     * overflow-open button.
     */
    private void setPredictVisible(boolean visible) {
        if (candidateView != null) {
            predictView.setVisibility(visible ? View.VISIBLE : View.GONE);
            candidateView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!visible) {
            if (candidateView != null) {
                candidateView.resetSuggestions();
            }
            if (suggestionList != null) {
                suggestionList.setVisibility(View.GONE);
            }
            if (overflowButton != null) {
                overflowButton.setVisibility(View.GONE);
            }
            if (overflowUpButton != null) {
                overflowUpButton.setVisibility(View.GONE);
            }
            if (contentFrame != null && contentFrame.getVisibility() != View.VISIBLE) {
                contentFrame.setVisibility(View.VISIBLE);
            }
        } else {
            if (overflowButton != null) {
                overflowButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Repeating the current mode, or calling before the candidate view exists, does nothing. Mode
     * 0 swaps the pager for the prediction strip. Modes 1 and 2 show the pager on page 1 or page 0
     * and hide the strip. Any other value is stored in currentMode but changes no view.
     */
    public void switchMode(int mode) {
        if (currentMode == mode || candidateView == null) {
            return;
        }
        currentMode = mode;

        switch (mode) {
            case 0:
                setTabViewVisible(false);
                setPredictVisible(true);
                break;
            case 1:
                setTabViewVisible(true);
                tabViewPager.setCurrentItem(1);
                setPredictVisible(false);
                break;
            case 2:
                setTabViewVisible(true);
                tabViewPager.setCurrentItem(0);
                setPredictVisible(false);
                break;
        }
    }

    /**
     * The word is lowercased before the shortcut map lookup. A word that is not in the map hides
     * the icon. An empty or null word leaves the icon as it was. For a value such as "a//b",
     * package a is tried first and b only if a fails. If every package fails, the icon ends up
     * hidden.
     */
    private void showPackageIcon(String packageText) {
        if (!TextUtils.isEmpty(packageText)) {
            packageText = packageText.toLowerCase();
            try {
                if (AppConstants.APP_SHORTCUT_MAP.containsKey(packageText)) {
                    String packageName = AppConstants.APP_SHORTCUT_MAP.get(packageText);
                    // several candidate packages are separated by "//"; the first installed one wins
                    if (null != packageName && packageName.contains("//")) {
                        String[] packageNames = packageName.split("//");
                        for (String packageItem : packageNames) {
                            if (tryShowAppIcon(packageItem)) {
                                break;
                            }
                        }
                    } else {
                        tryShowAppIcon(packageName);
                    }
                } else {
                    appIconButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
    }

    /**
     * getApplicationIcon throws when the package is not installed. The exception is logged, the
     * icon is hidden and false is returned. On success, the package is kept as the launch target.
     */
    private boolean tryShowAppIcon(String packageItem) {
        boolean result = false;
        try {
            Drawable packageIcon = getService().getPackageManager().getApplicationIcon(packageItem);
            appIconButton.setImageDrawable(packageIcon);
            quickOpenPackage = packageItem;
            appIconButton.setVisibility(View.VISIBLE);
            result = true;
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
            appIconButton.setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * True only when the candidate strip is not on screen, the pager is on page 0 and the number
     * row is off. Calling this before createServiceView fails, because tabViewPager is still null.
     */
    public boolean isTypingMode() {
        return (candidateView == null || !candidateView.isShown())
                && tabViewPager.getCurrentItem() == 0 //num row
                && !SharedPreferenceManager.INSTANCE.getShowNumberRow();
    }

    public boolean hasCandidateView() {

        return candidateView != null;
    }

    /**
     * The candidate bar gets the whole list. Only the first candidate's word decides the shortcut
     * icon. A null or empty list leaves the icon unchanged.
     */
    public void setSuggestions(List<Candidate> suggestions) {
        if (candidateView != null) {
            candidateView.setSuggestions(suggestions);
        }

        if (suggestions != null
                && !suggestions.isEmpty()
                && suggestions.get(0) != null) {
            showPackageIcon(suggestions.get(0).getWord());

        }
    }

    public FancyService getService() {
        return service;
    }

    public MultiView getMultiView() {
        return multiView;
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public ImageView getOverflowButton() {
        return overflowButton;
    }

    public ImageView getOverflowUpButton() {
        return overflowUpButton;
    }

    /**
     * Returns -1 until the tab bar exists. After that it returns the bar's selected position.
     */
    public int getSelectedTab() {
        int selectedTab;
        if (tabAdapter != null && tabAdapter.getTabBar() != null) {
            selectedTab = tabAdapter.getTabBar().getSelectedItem();
        } else {
            selectedTab = -1;
        }
        return selectedTab;
    }


    /**
     * Builds a new OverflowPanel each call from the candidates' display texts, in list order, and
     * replaces the previous list view. An empty list gives an empty panel.
     */
    public void createSuggestionList(List<Candidate> suggestions) {
        List<String> suggestionValues = new ArrayList();
        for (Candidate candidate : suggestions) {
            suggestionValues.add(candidate.getDisplayText());

        }
        suggestionList = new OverflowPanel(this).bindItems(suggestionValues);
    }

    /**
     * First forces mode 1: pager visible on page 1, prediction hidden. It then moves the tab bar
     * selection and clears the candidate bar before swapping panels. Positions 0 to 4 map to the
     * guide, multi, option, sticker and art panels. Any other index changes only the bar's
     * selection.
     */
    public void selectTab(int index, boolean withAd) {
        if (currentMode != 1) {
            switchMode(1);
        }
        tabAdapter.getTabBar().setSelectedItem(index);
        if (candidateView != null) {
            candidateView.clearSuggestions();
        }
        switch (index) {
            case 0:
                showGuideTab();
                break;
            case 1:
                showMultiTab();
                break;
            case 2:
                showOptionTab();
                break;
            case 3:
                showStickerTab();
                break;
            case 4:
                showArtTab();
                break;
        }
    }

    public void updateSwipeMode(String subtypeLocation, String mDictsName) {
        // For the en_HI subtype, or hi_HI with a dictionary named Hindi_Full, swipe is turned off
        // once and its previous value is saved. The IsSwipeModeNeedShow flag makes repeated calls
        // harmless. For example, with swipe on and a switch to en_HI, true is saved, swipe goes
        // off and the flag goes false. A later switch to another subtype sets the flag true and
        // restores swipe to true.
        if ("en_HI".equals(subtypeLocation)
                || (!TextUtils.isEmpty(mDictsName)
                && "hi_HI".equals(subtypeLocation)
                && mDictsName.startsWith("Hindi_Full"))) {
            if (SharedPreferenceManager.INSTANCE.getIsSwipeModeNeedShow()) {
                SharedPreferenceManager.INSTANCE.setSavedCurrentSwipeMode(SharedPreferenceManager.INSTANCE.getSwipeEnable());
                SharedPreferenceManager.INSTANCE.setSwipeEnable(false);
                SharedPreferenceManager.INSTANCE.setIsSwipeModeNeedShow(false);
            }

        } else {
            if (!SharedPreferenceManager.INSTANCE.getIsSwipeModeNeedShow()) {
                SharedPreferenceManager.INSTANCE.setIsSwipeModeNeedShow(true);
                SharedPreferenceManager.INSTANCE.setSwipeEnable(SharedPreferenceManager.INSTANCE.getSavedCurrentSwipeMode());
            }
        }
    }

    /**
     * Creates the tool panel if needed and switches it to its clipboard tab. The panel's
     * visibility is not changed.
     */
    public void showToolPanel() {
        if (toolPanel == null) {
            attachToolPanel();
        }
        toolPanel.showClipboardTab();
    }

    /**
     * Creates the tool panel if needed and switches it back to its selector tab. The panel stays
     * visible if it is showing.
     */
    public void hideToolPanel() {
        if (toolPanel == null) {
            attachToolPanel();
        }
        toolPanel.showSelectorTab();
    }

    /**
     * Creates the tool panel if needed, then refreshes it.
     */
    public void refreshToolPanel() {
        if (toolPanel == null) {
            attachToolPanel();
        }
        toolPanel.refresh();
    }

    /**
     * Selecting tab 0 shows the guide panel, which also clears the red dot and marks the guide as
     * seen. The tool panel is then returned to its selector tab.
     */
    public void resetToInitialState() {
        selectTab(0, true);
        hideToolPanel();
    }

    /**
     * Reflects the last tab-bar build. It stays false for product types 6 and 7 unless an earlier
     * build set it.
     */
    public boolean isSettingsTabShown() {
        return hasSettingsTab;
    }

    /**
     * Reflects the stored tools-view preference read during the last tab-bar build, whether or not
     * the settings tab was added.
     */
    public boolean isToolsViewShown() {
        return toolsViewShown;
    }
}
