/*
 * Builds the settings panel of the keyboard's tool area and keeps its toggles in step with stored
 * preferences. inflateView picks one of two layouts depending on whether the settings tab is
 * shown. bindSettingViews then reads each preference into a SettingIconView and colors it from the
 * theme, and bindClickListeners attaches one listener per tile. The two bind calls must run in
 * that order, because the listeners are set on the fields the first one fills. refresh and
 * configuration changes re-run this path, and the package-private helpers at the bottom let the
 * listeners change power-saving state and row visibility.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.extension.view.SettingIconView;
import com.prilanor.fancykey.view.ServiceFrameLayout;
import com.prilanor.fancykey.view.ServiceViewController;

public class OtherSettingView extends ServiceFrameLayout {

    /**
     * Share texts used by TellFriendClickListener, which picks an index from 0 to 2 at random, so
     * each of the three share arrays must keep at least three entries.
     */
    public static final String[] fancyShareMessages = new String[]{
            "Bored of lifeless keyboard? Download @SampleBoard \ud83d\ude0d\ud83d\udc49 http://dl8.sampleboard.example #SampleBoard ",
            "Don't you want your keyboard to look Fancy? Download @SampleBoard \ud83d\udc49 http://dl9.sampleboard.example #SampleBoard ",
            "100's of Funky fonts to choose from! @SampleBoard \ud83d\ude18 http://dl10.sampleboard.example #SampleBoard "
    };

    /**
     * Share texts chosen by TellFriendClickListener when the product_type integer resource equals
     * 7.
     */
    public static final String[] swipeShareMessages = new String[]{
            "Bored of lifeless keyboard? Download Swipe Keyboard \ud83d\ude0d\ud83d\udc49 https://play.google.com/store/apps/details?id=com.type.keyboard.swipe ",
            "Don't you want your keyboard to look sexy? Download Swipe Keyboard \ud83d\udc49 https://play.google.com/store/apps/details?id=com.type.keyboard.swipe ",
            "100's of Funky fonts to choose from! Swipe Keyboard \ud83d\ude18 https://play.google.com/store/apps/details?id=com.type.keyboard.swipe "
    };

    /**
     * Share texts chosen by TellFriendClickListener when the product_type integer resource equals
     * 6.
     */
    public static final String[] emojiShareMessages = new String[]{
            "Bored of lifeless keyboard? Download Emoji Keyboard \ud83d\ude0d\ud83d\udc49 https://play.google.com/store/apps/details?id=com.theme.keyboard.emoji ",
            "Don't you want your keyboard to look sexy? Download Emoji Keyboard \ud83d\udc49 https://play.google.com/store/apps/details?id=com.theme.keyboard.emoji ",
            "3200+'s of emojis and emoticons to choose from! Emoji Keyboard \ud83d\ude18 https://play.google.com/store/apps/details?id=com.theme.keyboard.emoji "
    };

    public OtherSettingView(Context context, ServiceViewController serviceViewController) {
        super(context, serviceViewController);
        // Inflation runs inside the constructor, so getService and getServiceView from the
        // superclass must already work once super returns.
        inflateView();
    }

    /**
     * Root of the currently inflated layout; it is replaced on each inflateView call and is null
     * only before the first one.
     */
    private ViewGroup rootView;
    /**
     * The swipe, vibration and sound tiles are package-private because PowerSavingClickListener
     * sets their states directly when it restores saved values.
     */
    SettingIconView swipeInputView;
    private SettingIconView powerSavingView;
    SettingIconView vibrationView;
    SettingIconView soundView;
    private SettingIconView showPopUpView;
    private SettingIconView resizeView;
    private SettingIconView changeLanguageView;
    private SettingIconView changeLayoutView;
    private SettingIconView moreSettingsView;
    private SettingIconView tellFriendView;
    /**
     * The clipboard and selector tiles are only looked up and given listeners when the settings
     * tab is hidden.
     */
    private SettingIconView clipboardView;
    private SettingIconView selectorView;
    private SettingIconView showNumberRowView;
    private SettingIconView showEmojiRowView;
    private SettingIconView predictionView;
    private SettingIconView autoCorrectionView;
    private SettingIconView autoCapitalizationView;

    /**
     * Records which layout was inflated (true for the settings-tab variant), so refresh can tell
     * whether the tab state has changed since and a reinflate is needed.
     */
    boolean normalLayout;

    public void inflateView() {
        // Detaches the previous root from whatever parent holds it, so that repeated calls do not
        // stack layouts inside this frame.
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // The layout chosen here must agree with the isSettingsTabShown checks in both bind
        // methods, which look up the clipboard and selector tiles only for the layout used when
        // the tab is hidden.
        if (getServiceView().isSettingsTabShown()) {
            // Inflated without a parent; it is attached by addView only after its tiles are bound.
            rootView = (ViewGroup) getService().getLayoutInflater().inflate(R.layout.other_setting_view_normal, null);
        } else {
            rootView = (ViewGroup) getService().getLayoutInflater().inflate(R.layout.other_setting_view, null);
        }
        normalLayout = getServiceView().isSettingsTabShown();
        bindSettingViews();
        bindClickListeners();
        addView(rootView);
    }

    /**
     * Reads each stored preference into its tile and applies the theme text color. refresh calls
     * it again to re-sync the tiles after outside changes without reinflating.
     */
    private void bindSettingViews() {
        int textColor = ThemeManager.INSTANCE.getColor("Setting_Text_Color_Key");
        // Seventeen label ids; the null check below skips any that the inflated layout lacks, so
        // one list serves both layouts.
        int tvIds [] = new int[]{
                R.id.tv_setting_01, R.id.tv_setting_02, R.id.tv_setting_03, R.id.tv_setting_04, R.id.tv_setting_05,
                R.id.tv_setting_06, R.id.tv_setting_07, R.id.tv_setting_08, R.id.tv_setting_09, R.id.tv_setting_10,
                R.id.tv_setting_11, R.id.tv_setting_12, R.id.tv_setting_13, R.id.tv_setting_14, R.id.tv_setting_15,
                R.id.tv_setting_16, R.id.tv_setting_17};
        for (int tvId : tvIds) {
            TextView tv = (TextView)rootView.findViewById(tvId);
            if (tv != null) {
                tv.setTextColor(textColor);
            }
        }
        // Read once and reused below, both for the tile's own state and to lock the sound,
        // vibration and swipe tiles.
        boolean powerSavingMode = SharedPreferenceManager.INSTANCE.getPowerSavingModeEnable();

        powerSavingView = (SettingIconView) rootView.findViewById(R.id.siv_power_saving_mode);
        powerSavingView.setState(powerSavingMode);
        powerSavingView.setColor(textColor);

        swipeInputView = (SettingIconView) rootView.findViewById(R.id.siv_swipeInput);
        swipeInputView.setState(SharedPreferenceManager.INSTANCE.getSwipeEnable());
        swipeInputView.setColor(textColor);

        vibrationView = (SettingIconView) rootView.findViewById(R.id.siv_vibration);
        // Vibration and sound show as on for any positive stored value; for example, a volume of 7
        // shows on and 0 shows off.
        vibrationView.setState(SharedPreferenceManager.INSTANCE.getVibrationDuration() > 0);
        vibrationView.setColor(textColor);

        soundView = (SettingIconView) rootView.findViewById(R.id.siv_sound);
        soundView.setState(SharedPreferenceManager.INSTANCE.getVolume() > 0);
        soundView.setColor(textColor);

        showPopUpView = (SettingIconView) rootView.findViewById(R.id.siv_show_popup);
        showPopUpView.setState(SharedPreferenceManager.INSTANCE.getShowPopUp());
        showPopUpView.setColor(textColor);

        // This only disables the three tiles. Making them clickable again is left to
        // setInputControlsClickable when power saving is switched off.
        if (powerSavingMode) {
            soundView.setClickable(false);
            vibrationView.setClickable(false);
            swipeInputView.setClickable(false);
        }

        // The tiles from here to changeLayoutView are action buttons, so only their color is set,
        // not an on state.
        resizeView = (SettingIconView) rootView.findViewById(R.id.siv_resize_layout);
        resizeView.setColor(textColor);

        changeLanguageView = (SettingIconView) rootView.findViewById(R.id.siv_change_language);
        changeLanguageView.setColor(textColor);

        moreSettingsView = (SettingIconView) rootView.findViewById(R.id.siv_more_setting);
        moreSettingsView.setColor(textColor);

        tellFriendView = (SettingIconView) rootView.findViewById(R.id.siv_tell_friend);
        tellFriendView.setColor(textColor);

        changeLayoutView = (SettingIconView) rootView.findViewById(R.id.siv_change_layout);
        changeLayoutView.setColor(textColor);

        showNumberRowView = (SettingIconView) rootView.findViewById(R.id.siv_show_number_row);
        showNumberRowView
                .setState(SharedPreferenceManager.INSTANCE.getShowNumberRow());
        showNumberRowView.setColor(textColor);

        showEmojiRowView = (SettingIconView) rootView.findViewById(R.id.siv_show_emoji_row);
        showEmojiRowView
                .setState(SharedPreferenceManager.INSTANCE.getShowEmojiRow());
        showEmojiRowView.setColor(textColor);

        predictionView = (SettingIconView) rootView.findViewById(R.id.siv_prediction);
        predictionView.setState(
                SharedPreferenceManager.INSTANCE.getPredictionOn());
        predictionView.setColor(textColor);

        autoCorrectionView = (SettingIconView) rootView.findViewById(R.id.siv_correction);
        autoCorrectionView.setState(
                SharedPreferenceManager.INSTANCE.getAutoCorrection());
        autoCorrectionView.setColor(textColor);

        autoCapitalizationView = (SettingIconView) rootView.findViewById(R.id.siv_capitalization);
        autoCapitalizationView.setState(
                SharedPreferenceManager.INSTANCE.getAutoCapitalization());
        autoCapitalizationView.setColor(textColor);

        // Same condition as in bindClickListeners; these two tiles are looked up only in the
        // layout used when the settings tab is hidden.
        if (!getServiceView().isSettingsTabShown()) {
            clipboardView = (SettingIconView) rootView.findViewById(R.id.siv_clipboard);
            clipboardView.setColor(textColor);
            selectorView = (SettingIconView) rootView.findViewById(R.id.siv_selector);
            selectorView.setColor(textColor);
        }
    }

    /**
     * Each tile gets a fresh listener holding this view. setOnClickListener replaces any earlier
     * listener, so calling this again from refresh does not pile up listeners.
     */
    private void bindClickListeners() {
        swipeInputView.setOnClickListener(new SwipeInputClickListener(this));
        powerSavingView.setOnClickListener(new PowerSavingClickListener(this));
        vibrationView.setOnClickListener(new VibrationClickListener(this));
        resizeView.setOnClickListener(new ResizeClickListener(this));
        soundView.setOnClickListener(new SoundClickListener(this));
        changeLanguageView.setOnClickListener(new ChangeLanguageClickListener(this));
        changeLayoutView.setOnClickListener(new ChangeLayoutClickListener(this));
        moreSettingsView.setOnClickListener(new MoreSettingsClickListener(this));
        tellFriendView.setOnClickListener(new TellFriendClickListener(this));
        showPopUpView.setOnClickListener(new ShowPopUpClickListener(this));
        showNumberRowView.setOnClickListener(new ShowNumberRowClickListener(this));
        showEmojiRowView.setOnClickListener(new ShowEmojiRowClickListener(this));
        predictionView.setOnClickListener(new PredictionClickListener(this));
        autoCorrectionView.setOnClickListener(new AutoCorrectionClickListener(this));
        autoCapitalizationView.setOnClickListener(new AutoCapitalizationClickListener(this));
        // Matches the check in bindSettingViews, so these two fields are only used after being
        // looked up in the current layout.
        if (!getServiceView().isSettingsTabShown()) {
            clipboardView.setOnClickListener(new ClipboardClickListener(this));
            selectorView.setOnClickListener(new SelectorClickListener(this));
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the panel so that the layout resources for the new configuration are used; the
        // null check skips a change that arrives before the first inflation.
        if (rootView != null) {
            removeView(rootView);
            inflateView();
        }
    }

    @Override
    public void refresh() {
        // If the tab state still matches the inflated layout, only the preferences are re-read and
        // the listeners rebound; if it changed, inflateView swaps the whole layout.
        if (normalLayout == getServiceView().isSettingsTabShown()) {
            if (rootView != null) {
                bindSettingViews();
                bindClickListeners();
            }
        } else {
            inflateView();
        }
    }

    /**
     * Called by PowerSavingClickListener when power saving turns on. The snapshot call comes
     * before the listener zeroes the volume, swipe and vibration preferences, so what it records
     * reflects the settings in effect before power saving. The three tiles are then shown as off.
     */
    final void resetToPowerSavingState() {
        SharedPreferenceManager.INSTANCE.saveCurrentValueForSavingMode();
        swipeInputView.setState(false);
        vibrationView.setState(false);
        soundView.setState(false);
    }

    /**
     * Locks or unlocks the sound, vibration and swipe tiles. Swipe becomes clickable only when
     * both the argument and the stored swipe-mode-show flag are true; for example, true with the
     * flag false leaves swipe locked.
     */
    final void setInputControlsClickable(boolean clickable) {
        boolean needShow = SharedPreferenceManager.INSTANCE.getIsSwipeModeNeedShow();
        soundView.setClickable(clickable);
        vibrationView.setClickable(clickable);
        swipeInputView.setClickable(clickable && needShow);
    }

    /**
     * Applies new number-row and emoji-row visibility across the keyboard and does nothing when
     * the service is null. Sizes are updated first, then the keyboard controller's layout options.
     * The keyboard is then refreshed and its view reloaded, and finally the tools controller is
     * switched to tab 1 and redrawn.
     */
    final void applyRowsVisibility(final boolean isNumberRowOn, final boolean isEmojiRowOn) {
        if (getService() != null) {
            ImeSizeManager.INSTANCE.hideOrShowRows(isNumberRowOn, isEmojiRowOn);
            getService()
                    .getKeyboardController()
                    .setLayoutOptions(isNumberRowOn, isEmojiRowOn);
            getService().refreshKeyboard();
            getService()
                    .getKeyboardController()
                    .reloadKeyboardView();
            getService().getToolsController().selectTab(1, false);
            getService().getToolsController().refreshView();
        }
    }

}
