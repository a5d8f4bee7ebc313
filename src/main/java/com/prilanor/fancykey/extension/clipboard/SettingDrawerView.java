/*
 * Builds the keyboard's settings drawer. It inflates a ChestDragLayout holding a three-tab
 * MaterialTabHost (font, theme, other) and a back bar used by the clipboard and cursor panels.
 * Each panel is created lazily into one shared content frame and shown one at a time, and the
 * chosen tab index is stored in the application object so refresh can restore it. The drawer also
 * runs a countdown chest: on attach it registers with EventBus, reads the chest config and begin
 * time, and asks the server for the current time. From that it either runs a CountDownTimer until
 * the chest is ready or marks it ready, and installs click listeners that open chest details or,
 * under a configured limit, hand off to the chest extension. Detaching unregisters from the bus
 * and cancels the timer.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fancykey.emoji.keyboard.korean.R;
import com.mikepenz.pinssible_typeface.FancyKeyFont;
import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.ChestOpenedEvent;
import com.prilanor.fancykey.event.ChestRefreshEvent2;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.keybutton.KeyTextStyle;
import com.prilanor.fancykey.extension.font.FontPanel;
import com.prilanor.fancykey.model.ChestConfigBean;
import com.prilanor.fancykey.util.ChestTimeCallback;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.util.LuckyChestUtils;
import com.prilanor.fancykey.view.ChestDragLayout;
import com.prilanor.fancykey.view.ChestInfoActivity;
import com.prilanor.fancykey.view.ServiceFrameLayout;
import com.prilanor.fancykey.view.ServiceViewController;

import java.util.Date;

import de.greenrobot.event.EventBus;
import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

@SuppressLint("ViewConstructor")
public class SettingDrawerView extends ServiceFrameLayout implements MaterialTabListener {

    /**
     * Positions 0, 1 and 2 map to the font, theme and other panels in onTabSelected, in refresh
     * and in the stored last-tab index.
     */
    MaterialTabHost tabHost;

    /**
     * clipboard setting bar
     */
    LinearLayout tabBar;

    /**
     * Every panel is added to this frame, and only one stays VISIBLE because each show method
     * calls hideAllViews first.
     */
    private FrameLayout tabContent;

    /**
     * font setting panel
     */
    private ServiceFrameLayout fontView;

    /**
     * theme setting panel
     */
    private ServiceFrameLayout themeView;

    /**
     * clipboard panel
     */
    private ServiceFrameLayout clipboardView;
    /**
     * other setting panel
     */
    private ServiceFrameLayout otherView;

    /**
     * cursor move panel
     */
    private ServiceFrameLayout selectorView;
    /**
     * Null until the first countdown. It is cancelled before each replacement, when the chest is
     * disabled and on detach.
     */
    CountDownTimer countDownTimer;

    /**
     * Called with the service on attach, and with this view when a click to reduce the wait is
     * accepted.
     */
    DefaultChestExtension chestExtension = new DefaultChestExtension();

    /**
     * Root of the inflated drawer and this view's only child. It also owns the chest widget, its
     * text, its listeners and its time-up flag.
     */
    ChestDragLayout chestLayout;

    /**
     * The whole view tree is built here, so getService() must already return the service once the
     * super constructor finishes.
     */
    public SettingDrawerView(Context context, ServiceViewController serviceViewController) {
        super(context, serviceViewController);
        setupViews();
    }

    public void applyTheme() {
        // Colors are read from ThemeManager at each call, so calling this again after a theme
        // change recolors the back bar and the tab strip.
        tabBar.setBackgroundColor(ThemeManager.INSTANCE.getColor("SegmentControl_Bg_Color_Key"));
        ((TextView) tabBar.findViewById(R.id.arrow_left)).setTextColor(
                ThemeManager.INSTANCE.getColor("SegmentControl_Text_Color_Key"));
        ((TextView) tabBar.findViewById(R.id.tv_clipboard)).setTextColor(
                ThemeManager.INSTANCE.getColor("SegmentControl_Text_Color_Key"));
        tabHost.setBackgroundColor(Color.TRANSPARENT);
        tabHost.setPrimaryColor(ThemeManager.INSTANCE.getColor("SegmentControl_Bg_Color_Key"));
        tabHost.setAccentColor(ThemeManager.INSTANCE.getColor("SegmentControl_Indicator_Color_Key"));
        tabHost.setTextColor(ThemeManager.INSTANCE.getColor("SegmentControl_Text_Color_Key"));
        tabHost.setTypeFace(KeyTextStyle.getTypeface());
        // Guarded for the case of no current tab; invalidating it redraws the selected tab with
        // the new colors.
        if(tabHost.getCurrentTab() != null) {
            tabHost.getCurrentTab().getView().invalidate();
        }
    }

    public void setupViews() {
        // Inflated without a parent and attached only at the end of this method, after the tabs,
        // theme and restored tab are in place.
        chestLayout = (ChestDragLayout) getService().getLayoutInflater().inflate(R.layout.fancy_drawer_layout, null);
        tabHost = (MaterialTabHost) chestLayout.findViewById(R.id.th_setting);
        tabBar = (LinearLayout) chestLayout.findViewById(R.id.th_back);
        ((TextView) tabBar.findViewById(R.id.arrow_left)).setTypeface(new FancyKeyFont().getTypeface(getContext()));
        // The back bar stands in for the tab strip while the clipboard or cursor panel is shown. A
        // click refreshes the tool panel and swaps the strip back in, but it does not change which
        // panel is visible.
        tabBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getServiceView().refreshToolPanel();
                tabHost.setVisibility(VISIBLE);
                tabBar.setVisibility(GONE);
            }
        });
        tabContent = (FrameLayout) chestLayout.findViewById(R.id.frame_tabcontent);

        // init a tab builder
        MaterialTab tab = tabHost.newTab().setText(getService().getString(R.string.font_setting)).setTypeFace(KeyTextStyle.getTypeface()).setTabListener(
                SettingDrawerView.this);
        // add a tab from tab builder
        tabHost.addTab(tab);
        // init a tab builder
        tab = tabHost.newTab().setText(getService().getString(R.string.theme_setting)).setTypeFace(KeyTextStyle.getTypeface()).setTabListener(
                SettingDrawerView.this);
        // add a tab from tab builder
        tabHost.addTab(tab);

        // init a tab builder
        tab = tabHost.newTab().setText(getService().getString(R.string.other_setting)).setTypeFace(KeyTextStyle.getTypeface()).setTabListener(
                SettingDrawerView.this);
        // add a tab from tab builder
        tabHost.addTab(tab);
        // The tabs were added as font, theme, other, which fixes positions 0, 1 and 2. The theme
        // is applied before refresh, and refresh makes one panel visible before the layout is
        // attached.
        applyTheme();
        refresh();
        addView(chestLayout);
    }

    @Override protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change reuses the chest-opened path by a direct call, not through the
        // bus: it hides the chest, refetches the begin time, then rebuilds.
        onEvent(new ChestOpenedEvent());
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so the onEvent methods receive events
        // only while attached.
        EventBus.getDefault().register(this);
        refreshChest();
        // Exceptions from the extension hook are logged and never stop the attach.
        try {
            chestExtension.onServiceAttached(getService());
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Cancelling stops onTick from writing into chestLayout after detach; a failure is only
        // logged.
        if (countDownTimer != null) {
            try {
                countDownTimer.cancel();
            } catch (Exception e) {
                FkLog.log("cancel down timer failed.");
            }
        }
    }


    /**
     * Hides the chest at once and rebuilds only after LuckyChestUtils reports the begin time,
     * which refreshChest then reads back.
     */
    public void onEvent(ChestOpenedEvent event) {
        chestLayout.setChestVisable(false);
        LuckyChestUtils.fetchChestBeginTime(getContext(), new ChestTimeCallback() {
            @Override public void onChestTimeLoaded(long result) {
                refreshChest();
            }
        });
    }

    public void onEvent(ChestRefreshEvent2 event) {
        refreshChest();
    }

    /**
     * The begin time is read at once, but the chest state is decided only when the server time
     * arrives; until then the chest stays hidden.
     */
    final void refreshChest() {
        ChestConfigBean config = LuckyChestUtils.getChestConfig();
        final long beginTime = LuckyChestUtils.getChestBeginTime2(getContext());
        chestLayout.setChestVisable(false);
        // When the feature is off or the device check fails, the old timer and chest click
        // listener are dropped and the chest stays hidden.
        if (!config.isEnable() || !DeviceInfo.isAnyProductType(getContext())) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            chestLayout.setOnChestClickListener(null);
            chestLayout.setChestVisable(false);
            return;
        }
        // The history activity is started from the service, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context.
        chestLayout.setHistoryListener(new OnClickListener() {
            @Override public void onClick(View v) {
                LogEventManager.INSTANCE.openChestHistory();
                Intent intent = new Intent(getService(), ChestInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getService().startActivity(intent);
            }
        });
        final ChestConfigBean configBean = config;
        // Both callback overloads funnel into handleServerTime, so the wait is measured against
        // the server's clock, not the device's.
        ParseManager.INSTANCE.fetchServerTime(new FunctionCallback() {
            @Override public void done(Object result, ParseException e) {
                handleServerTime((Date) result, e);
            }

            @Override public void done(Object b, Throwable error) {
                handleServerTime((Date) b, (ParseException) error);
            }

            public void handleServerTime(Date time, ParseException e) {
                // A missing time or any error returns early, leaving the chest hidden as set above
                // and any existing timer still running.
                if (time == null || e != null) {
                    return;
                }
                long space = configBean.getChestSpace();
                chestLayout.setChestVisable(true);
                long serverTime = time.getTime();
                // Example: beginTime 1,000,000, space 600,000 and server time 1,300,000 give
                // 1,600,000 > 1,300,000, so 300,000 ms (five minutes) remain. Equality counts as
                // ready.
                if (beginTime + space > serverTime) {
                    long countDownTime = beginTime + space - serverTime;
                    try {
                        // The previous timer is stopped so that two timers never write the chest
                        // text at once.
                        if (countDownTimer != null) {
                            try {
                                countDownTimer.cancel();
                            } catch (Exception e1) {
                                FkLog.log(e1.getLocalizedMessage());
                            }
                        }
                        countDownTimer = new CountDownTimer(countDownTime, 1000) {
                            public void onTick(long millisUntilFinished) {
                                // Example: 3,725,000 ms gives h = 1, m = 125,000 / 60,000 = 2 and
                                // s = 5,000 / 1,000 = 5, shown as "01 : 02 : 05". Hours are not
                                // capped, so 100 hours or more prints three digits.
                                int h = (int) (millisUntilFinished / 3600000);
                                int m = (int) (millisUntilFinished % 3600000 / 60000);
                                int s = (int) (millisUntilFinished % 3600000 % 60000 / 1000);

                                String hh = pad(h);
                                String mm = pad(m);
                                String ss = pad(s);
                                String strCountdown = hh + " : " + mm + " : " + ss;
                                chestLayout.setText(strCountdown);
                            }

                            // When the timer runs out, the chest switches to ready without a new
                            // server query.
                            public void onFinish() {
                                updateChestState(true);
                            }

                            // Values below 10 get a leading zero, so 5 becomes "05" while 12 stays
                            // "12".
                            private String pad(int c) {
                                if (c >= 10) {
                                    return String.valueOf(c);
                                } else {
                                    return "0" + c;
                                }
                            }
                        };
                        countDownTimer.start();
                        // The waiting state is set after the timer starts. An exception while
                        // building or starting is logged and leaves the earlier state in place.
                        updateChestState(false);
                    } catch (Exception e1) {
                        FkLog.log(e1.getLocalizedMessage());
                    }
                } else {
                    // No wait remains, so any old timer is stopped and the chest goes straight to
                    // ready.
                    if (countDownTimer != null) {
                        try {
                            countDownTimer.cancel();
                        } catch (Exception e1) {
                            FkLog.log(e1.getLocalizedMessage());
                        }
                    }
                    updateChestState(true);
                }
            }
        });
    }

    /**
     * timeUp true means the chest is ready, and its negation is stored through setTimeUp;
     * setVisibility reads it back through isTimeUp(). Listeners are installed only while this view
     * is VISIBLE, and the else below belongs to the inner if (timeUp), so a hidden view gets
     * neither listener.
     */
    private void updateChestState(boolean timeUp) {
        if (chestLayout != null) {
            chestLayout.setTimeUp(!timeUp);
            if (getVisibility() == VISIBLE)
                if (timeUp) {
                    chestLayout.startCountdown();
                    chestLayout.setOnChestClickListener(new OnClickListener() {
                        @Override public void onClick(View v) {
                            // Without a network both listeners only show a toast and leave the
                            // chest expanded.
                            if (!DeviceInfo.isNetworkAvailable(getContext())) {
                                Toast.makeText(getContext(), getContext().getString(R.string.network_unavailable),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                chestLayout.collapse();

                                LogEventManager.INSTANCE.clickChest();
                                // A ready chest collapses, logs the click and asks the keyboard
                                // view to show the chest detail.
                                getService().getKeyboardController().getKeyboardView().showChestDetail();
                            }
                        }
                    });
                } else {
                    chestLayout.stopCountdown();
                    chestLayout.setOnChestClickListener(new OnClickListener() {
                        @Override public void onClick(View v) {
                            if (!DeviceInfo.isNetworkAvailable(getContext())) {
                                Toast.makeText(getContext(), getContext().getString(R.string.network_unavailable),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                chestLayout.collapse();
                                // Example: with a max reduce count of 3, a stored watch count of 3
                                // is refused with a toast, while 2 reaches the extension. The
                                // count is not changed here.
                                if (SharedPreferenceManager.INSTANCE.getWatchChestVideoTime() >= LuckyChestUtils
                                        .getChestConfig().getMaxReduceCount()) {
                                    LogEventManager.INSTANCE.clickChestVideoToReduceTime("failed");
                                    Toast.makeText(getService(), R.string.chest_error_watch_video_limit,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    LogEventManager.INSTANCE.clickChestVideoToReduceTime("success");
                                    chestExtension.onViewAttached(SettingDrawerView.this);
                                }
                            }
                        }
                    });
                }
        }
    }

    public void stopChest() {
        if (chestLayout != null) {
            chestLayout.stopCountdown();
        }
    }

    /**
     * The chest countdown restarts only when the view becomes visible and isTimeUp() is false;
     * every other case stops it.
     */
    @Override public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && chestLayout != null && !chestLayout.isTimeUp()) {
            chestLayout.startCountdown();
        } else {
            stopChest();
        }
    }

    /**
     * The panel is created once, then detached from any parent other than chestLayout and added to
     * tabContent if it has no parent. A panel already in tabContent is therefore removed and
     * re-added. The elapsed milliseconds are logged.
     */
    private void initThemeView() {
        long b = System.currentTimeMillis();
        if (themeView == null) {
            themeView = new ThemePanel(getService(), getServiceView(), this);
        }
        if (themeView.getParent() != chestLayout) {
            if(themeView.getParent() instanceof ViewGroup) {
                ((ViewGroup) themeView.getParent()).removeView(themeView);
            }
        }
        if (themeView.getParent() == null) {
            tabContent.addView(themeView);
        }
        FkLog.log("initThemeView:" + (System.currentTimeMillis() - b));
    }

    /**
     * Same create, detach and attach steps as initThemeView, for the font panel.
     */
    private void initFontView() {
        long b = System.currentTimeMillis();
        if (fontView == null) {
            fontView = new FontPanel(getService(), getServiceView());
        }
        if (fontView.getParent() != chestLayout) {
            if(fontView.getParent() instanceof ViewGroup) {
                ((ViewGroup) fontView.getParent()).removeView(fontView);
            }
        }
        if (fontView.getParent() == null) {
            tabContent.addView(fontView);
        }
        FkLog.log("initFontView:" + ((System.currentTimeMillis() - b)));
    }

    /**
     * Same steps as initThemeView, for the clipboard panel.
     */
    private void initClipboardView() {
        long b = System.currentTimeMillis();
        if (clipboardView == null) {
            clipboardView = new ClipboardView(getService(), getServiceView());
        }
        if (clipboardView.getParent() != chestLayout) {
            if(clipboardView.getParent() instanceof ViewGroup) {
                ((ViewGroup) clipboardView.getParent()).removeView(clipboardView);
            }
        }
        if (clipboardView.getParent() == null) {
            tabContent.addView(clipboardView);
        }
        FkLog.log("initClipboardView:" + (System.currentTimeMillis() - b));
    }

    /**
     * Same steps as initThemeView, for the cursor panel.
     */
    private void initSelectorView() {
        long b = System.currentTimeMillis();
        if (selectorView == null) {
            selectorView = new CursorPadView(getService(), getServiceView());
        }
        if (selectorView.getParent() != chestLayout) {
            if(selectorView.getParent() instanceof ViewGroup) {
                ((ViewGroup) selectorView.getParent()).removeView(selectorView);
            }
        }
        if (selectorView.getParent() == null) {
            tabContent.addView(selectorView);
        }
        FkLog.log("initSelectorView:" + (System.currentTimeMillis() - b));
    }


    /**
     * Same steps as initThemeView, for the other-settings panel.
     */
    private void initOtherView() {
        long b = System.currentTimeMillis();
        if (otherView == null) {
            otherView = new OtherSettingView(getService(), getServiceView());
        }
        if (otherView.getParent() != chestLayout) {
            if(otherView.getParent() instanceof ViewGroup) {
                ((ViewGroup) otherView.getParent()).removeView(otherView);
            }
        }
        if (otherView.getParent() == null) {
            tabContent.addView(otherView);
        }
        FkLog.log("initOtherView:" + (System.currentTimeMillis() - b));
    }

    /**
     * The index stored by each tab helper matches the tab's position, so refresh reopens the same
     * tab.
     */
    private void showThemeTab() {
        showThemeView();
        ((FancyApplication) getService().getApplicationContext()).setLastSettingTab(1);
    }

    private void showFontTab() {
        showFontView();
        ((FancyApplication) getService().getApplicationContext()).setLastSettingTab(0);
    }

    private void showOtherTab() {
        showOtherView();
        ((FancyApplication) getService().getApplicationContext()).setLastSettingTab(2);
    }

    /**
     * Resets to tab mode: every panel and the back bar are hidden and the tab strip is shown.
     * Callers that need the back bar must switch it on after this call.
     */
    private void hideAllViews() {
        if (themeView != null) {
            themeView.setVisibility(GONE);
        }
        if (fontView != null) {
            fontView.setVisibility(GONE);
        }
        if (clipboardView != null) {
            clipboardView.setVisibility(GONE);
        }
        if (selectorView != null) {
            selectorView.setVisibility(GONE);
        }
        if (otherView != null) {
            otherView.setVisibility(GONE);
        }
        if (tabBar != null) {
            tabBar.setVisibility(GONE);
        }
        if (tabHost != null) {
            tabHost.setVisibility(VISIBLE);
        }
    }

    private void showThemeView() {
        hideAllViews();
        // The panel is initialised only on first show; later shows reuse the instance and only
        // refresh it.
        if (themeView == null) {
            initThemeView();
        }
        themeView.setVisibility(VISIBLE);
        themeView.refresh();
    }

    private void showFontView() {
        hideAllViews();
        if (fontView == null) {
            initFontView();
        }
        fontView.setVisibility(VISIBLE);
        fontView.refresh();
    }

    private void showClipboardView() {
        hideAllViews();
        if (clipboardView == null) {
            initClipboardView();
        }
        clipboardView.setVisibility(VISIBLE);
        clipboardView.refresh();
        LogEventManager.INSTANCE.clipboard("show clipboard");
        // A one-time hint; the flag is cleared right after, so the toast appears only on the first
        // show.
        if (SharedPreferenceManager.INSTANCE.isFirstShowClipboard()) {
            Toast.makeText(getService(), getService().getString(R.string.delete_clipboard), Toast.LENGTH_LONG).show();
            SharedPreferenceManager.INSTANCE.setFirstShowClipboard(false);
        }
    }

    private void showSelectorView() {
        hideAllViews();
        if (selectorView == null) {
            initSelectorView();
        }
        selectorView.setVisibility(VISIBLE);
        selectorView.refresh();
    }

    public void showOtherView() {
        hideAllViews();
        if (otherView == null) {
            initOtherView();
        }
        otherView.setVisibility(VISIBLE);
        otherView.refresh();
    }

    /**
     * Order matters here because showClipboardView runs hideAllViews, which shows the tab strip;
     * the swap to the back bar must come after it.
     */
    public void showClipboardTab() {
        showClipboardView();
        ((TextView) tabBar.findViewById(R.id.tv_clipboard)).setText(getResources().getText(R.string.clipboard_setting));
        tabHost.setVisibility(GONE);
        tabBar.setVisibility(VISIBLE);
    }

    public void showSelectorTab() {
        showSelectorView();
        ((TextView) tabBar.findViewById(R.id.tv_clipboard)).setText(getResources().getText(R.string.selector_setting));
        tabHost.setVisibility(GONE);
        tabBar.setVisibility(VISIBLE);
    }

    public MaterialTabHost getTabHost() {
        return tabHost;
    }

    /**
     * The position chooses both the log label and the panel; any position outside 0 to 2 only
     * moves the selection.
     */
    @Override public void onTabSelected(MaterialTab materialTab) {
        tabHost.setSelectedNavigationItem(materialTab.getPosition());

        switch (materialTab.getPosition()) {
            case 0:
                LogEventManager.INSTANCE.clickFancyTab("font");
                showFontTab();
                break;
            case 1:
                LogEventManager.INSTANCE.clickFancyTab("theme");
                showThemeTab();
                break;
            case 2:
                LogEventManager.INSTANCE.clickFancyTab("setting");
                showOtherTab();
                break;
        }
    }

    @Override public void onTabReselected(MaterialTab materialTab) {
    }

    @Override public void onTabUnselected(MaterialTab materialTab) {
    }

    /**
     * Reapplies the theme, then restores the stored tab. An index outside 0 to 2 selects that item
     * but shows no panel, and a null tabHost shows nothing.
     */
    @Override public void refresh() {
        applyTheme();
        int lastIndex = ((FancyApplication) getService().getApplicationContext()).getLastSettingTab();
        if (tabHost != null) {
            tabHost.setSelectedNavigationItem(lastIndex);
            switch (lastIndex) {
                case 0:
                    showFontTab();
                    break;
                case 1:
                    showThemeTab();
                    break;
                case 2:
                    showOtherTab();
                    break;
            }
        }
    }
}
