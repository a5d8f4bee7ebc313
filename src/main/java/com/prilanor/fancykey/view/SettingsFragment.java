/*
 * Settings fragment that shows keyboard preferences from SharedPreferenceManager.INSTANCE on
 * switches, rows and dialogs, writes each change straight back and logs it through
 * LogEventManager. onCreateView runs bindViews, restoreSettings and bindListeners in that order,
 * and onResume and onHiddenChanged re-sync the controls when the page returns. Picking an emoji
 * style whose files are missing downloads a zip, unpacks it and only then makes the style current,
 * with the downloading flag and downloadTask shared by the picker, progress bar and stop icon.
 * Redeem codes are redeemed and created through Parse cloud functions, and a power saving switch
 * zeroes sound, vibration and swipe, then restores them.
 */
package com.prilanor.fancykey.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fancykey.emoji.keyboard.korean.R;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.containing.dialog.IndeterminateProgressDialog;
import com.prilanor.fancykey.containing.dialog.MainDialog;
import com.prilanor.fancykey.controller.DownloadManager;
import com.prilanor.fancykey.controller.EmojiHelper;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.ParseCallback;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.UserDictionaryManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.core.InputEngine;
import com.prilanor.fancykey.event.AppWallEvent;
import com.prilanor.fancykey.event.CustomEvent;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.event.PageVisibilityEvent;
import com.prilanor.fancykey.event.TitleChangeEvent;
import com.prilanor.fancykey.model.ParseOrder;
import com.prilanor.fancykey.util.EventStatusUtil;
import com.prilanor.fancykey.util.ToastUtils;
import com.prilanor.fancykey.controller.EffectsManager;
import com.prilanor.fancykey.util.ZipUtils;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Slider;
import com.rey.material.widget.Switch;
import com.rockerhieu.emojicon.EmojiconTextView;

import de.greenrobot.event.EventBus;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseFragment. showSaveNetWorkTrafficDialog, called before every emoji download, is not
 * declared in this class and comes from the superclass chain.
 */
public class SettingsFragment extends BaseFragment {

    private Switch showSubtitleSwitch;
    private LinearLayout vibrateSetting;
    private LinearLayout soundSetting;
    private LinearLayout shortcutSetting;
    private RelativeLayout emojiStyleSetting;
    private LinearLayout redeemCodeSetting;
    private LinearLayout redeemCodeCreating;
    private LinearLayout clearCacheSetting;
    /**
     * Receives onViewShown after bindViews has looked up every control, onShow at the end of
     * restoreSettings and onHide at the end of bindListeners. It is constructed with this fragment
     * as its argument.
     */
    private ViewCallback delegate = new DefaultThemeFragment(this);
    TextView volumeText;
    TextView vibrationText;
    private TextView emojiStyleText;
    ProgressView progressView;
    ImageView stopDownloadButton;
    TextView emojiUpdateText;
    View emojiPreview;
    private Switch powerSavingSwitch;
    private Switch hideNumericRowSwitch;
    private Switch hideEmojiRowSwitch;
    private Switch popUpOnEnterSwitch;
    private Switch autoCorrectSwitch;
    private Switch capitalizationSwitch;
    private Switch doubleSpaceDotSwitch;
    private Switch showToolsViewSwitch;
    private Switch predictionSwitch;
    private Switch notificationSwitch;
    private Switch glideSwitch;
    private Switch subGlideSwitch;
    private Switch tapEffectsSwitch;
    View rootView;
    /**
     * Three preview cells, filled by setEmojiImages or setEmojiTexts. Both loops index 0 to 2, so
     * this array and every icon or text array passed in must keep exactly three entries.
     */
    private EmojiconTextView[] emojiPreviews = new EmojiconTextView[3];
    /**
     * True from just before a download request is issued until it succeeds, fails or is stopped.
     * While it is true, showDialog(3) returns without opening the style picker, so the picker
     * cannot start a second download.
     */
    boolean downloading = false;
    /**
     * Handle of the latest emoji download, used by the stop listener. It is replaced by each new
     * download and is never reset to null.
     */
    HttpHandler downloadTask;
    View subGlideGroup;

    /**
     * Opens the system user dictionary screen. The shortcut row is shown only when
     * UserDictionaryManager reports that this intent can be resolved, and the same instance is
     * launched on click.
     */
    Intent userDictionaryIntent = new Intent("android.settings.USER_DICTIONARY_SETTINGS");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment host attaches the view this
        // method returns.
        rootView = inflater.inflate(R.layout.containing_fragment_settings, container, false);
        // Posts the page title and a DiamondsChangedEvent(false) on the default EventBus before
        // any control is built.
        EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.other_setting)));
        EventBus.getDefault().post(new DiamondsChangedEvent(false));
        // The order matters. Views must be found before restoreSettings fills them.
        // restoreSettings runs before bindListeners, so applying the stored values triggers no
        // change listener, preference write or log event.
        bindViews();
        restoreSettings();
        bindListeners();
        return rootView;
    }

    /**
     * Looks up every control in rootView. Every later method dereferences these fields, so this
     * must run before restoreSettings, bindListeners, onResume and the power saving helpers.
     */
    private void bindViews() {
        autoCorrectSwitch = (Switch) rootView.findViewById(R.id.switch_btn_auto_correct);
        capitalizationSwitch = (Switch) rootView.findViewById(R.id.switch_btn_capitalization);
        doubleSpaceDotSwitch = (Switch) rootView.findViewById(R.id.switch_btn_double_space_dot);
        showToolsViewSwitch = (Switch) rootView.findViewById(R.id.switch_btn_show_tools_view);
        predictionSwitch = (Switch) rootView.findViewById(R.id.switch_btn_prediction);
        notificationSwitch = (Switch) rootView.findViewById(R.id.switch_btn_notification);
        subGlideGroup = rootView.findViewById(R.id.sub_glide_setting_group);
        glideSwitch = (Switch) rootView.findViewById(R.id.switch_btn_glide);
        subGlideSwitch = (Switch) rootView.findViewById(R.id.sub_switch_btn_glide);
        tapEffectsSwitch = (Switch) rootView.findViewById(R.id.sub_switch_btn_tap_effects);
        powerSavingSwitch = (Switch) rootView.findViewById(R.id.switch_btn_power_save_mode);
        showSubtitleSwitch = (Switch) rootView.findViewById(R.id.show_keyboard_subtitle);
        popUpOnEnterSwitch = (Switch) rootView.findViewById(R.id.pop_up_on_enter);
        hideNumericRowSwitch = (Switch) rootView.findViewById(R.id.hide_numeric_row);
        hideEmojiRowSwitch = (Switch) rootView.findViewById(R.id.hide_emoji_row);
        vibrateSetting = (LinearLayout) rootView.findViewById(R.id.vibrate_setting);
        soundSetting = (LinearLayout) rootView.findViewById(R.id.sound_setting);
        vibrationText = (TextView) rootView.findViewById(R.id.vibration_level);
        volumeText = (TextView) rootView.findViewById(R.id.volume);
        shortcutSetting = (LinearLayout) rootView.findViewById(R.id.shortcut_setting);
        emojiStyleSetting = (RelativeLayout) rootView.findViewById(R.id.emoji_style_setting);
        emojiPreview = rootView.findViewById(R.id.emoji_preview);
        emojiPreviews[0] = (EmojiconTextView) rootView.findViewById(R.id.emoji_tv1);
        emojiPreviews[1] = (EmojiconTextView) rootView.findViewById(R.id.emoji_tv2);
        emojiPreviews[2] = (EmojiconTextView) rootView.findViewById(R.id.emoji_tv3);
        // The preview starts out visible; restoreSettings hides it again when a partial classic
        // emoji set calls for the update hint.
        emojiPreview.setVisibility(View.VISIBLE);
        emojiStyleText = (TextView) rootView.findViewById(R.id.emoji_style);
        progressView = (ProgressView) rootView.findViewById(R.id.progress_pv_linear_determinate);
        stopDownloadButton = (ImageView) rootView.findViewById(R.id.stop_download);
        emojiUpdateText = (TextView) rootView.findViewById(R.id.tv_emoji_update);
        redeemCodeSetting = (LinearLayout) rootView.findViewById(R.id.redeem_code_setting);
        redeemCodeCreating = (LinearLayout) rootView.findViewById(R.id.redeem_code_creating);
        clearCacheSetting = (LinearLayout) rootView.findViewById(R.id.clear_cache);
        // Called last, so the delegate receives a view whose controls have all been looked up.
        delegate.onViewShown(rootView);
    }

    /**
     * Copies the stored preferences onto the controls and decides which rows appear. It runs at
     * creation and again each time the fragment is un-hidden, so every step here must give the
     * same result when repeated.
     */
    private void restoreSettings() {
        autoCorrectSwitch.setChecked(SharedPreferenceManager.INSTANCE.getAutoCorrection());
        capitalizationSwitch.setChecked(SharedPreferenceManager.INSTANCE.getAutoCapitalization());
        doubleSpaceDotSwitch.setChecked(SharedPreferenceManager.INSTANCE.getDoubleSapceDot());
        showToolsViewSwitch.setChecked(SharedPreferenceManager.INSTANCE.wantToolsViewShow());
        predictionSwitch.setChecked(SharedPreferenceManager.INSTANCE.getPredictionOn());
        notificationSwitch.setChecked(SharedPreferenceManager.INSTANCE.getNotificationOn());
        glideSwitch.setChecked(SharedPreferenceManager.INSTANCE.getSwipeEnable());
        subGlideSwitch.setChecked(SharedPreferenceManager.INSTANCE.getSwipeEffectsEnable());
        // This only ever makes the sub-glide group visible. Hiding it when swipe is off is left to
        // the glide listener and to updateSettingsVisibility.
        if (SharedPreferenceManager.INSTANCE.getSwipeEnable()) {
            subGlideGroup.setVisibility(View.VISIBLE);
        }
        tapEffectsSwitch.setChecked(SharedPreferenceManager.INSTANCE.getTapEffectsEnable());
        powerSavingSwitch.setChecked(SharedPreferenceManager.INSTANCE.getPowerSavingModeEnable());
        showSubtitleSwitch.setChecked(SharedPreferenceManager.INSTANCE.getShowSubTitleOnKeyboard());
        // The row is GONE when the dictionary intent cannot be resolved, so its click listener,
        // which launches that intent, is normally not reachable.
        shortcutSetting.setVisibility(UserDictionaryManager.INSTANCE.checkIntentAvailable(userDictionaryIntent) ? View.VISIBLE : View.GONE);
        // When classic style 0 is current but its folder holds only part of the set, the preview
        // is swapped for the update hint. The emoji style click then opens dialog 6 instead of the
        // picker. Example: an API 23 device with 900 files in the emoji folder and style 0 gets
        // the hint.
        if (hasPartialClassicEmoji() && SharedPreferenceManager.INSTANCE.getEmojiStyle() == 0) {
            emojiUpdateText.setVisibility(View.VISIBLE);
            emojiPreview.setVisibility(View.GONE);
        }
        updateEmojiStyleText();
        // A launch intent whose Identifier extra equals that same word opens the emoji style
        // picker once. The extra is removed first, so a later call here (for instance when the
        // fragment is hidden and shown again) does not reopen the picker.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null && "Identifier".equals(getActivity().getIntent().getExtras().getString("Identifier"))) {
            getActivity().getIntent().removeExtra("Identifier");
            showDialog(3);
        }
        // The redeem row is hidden for one Build.BRAND value, compared with exact, case-sensitive
        // String.equals.
        if (Build.BRAND.equals("Amazon")) {
            redeemCodeSetting.setVisibility(View.GONE);
        }
        // The code-creating row is hidden on every pass through this method.
        redeemCodeCreating.setVisibility(View.GONE);
        // Called last, after every stored value and visibility above has been applied.
        delegate.onShow();
    }

    /**
     * Attaches a listener to each control. Most switch listeners write the new state to
     * SharedPreferenceManager.INSTANCE and log a setting name, so changes take effect with no
     * separate save step. Most rows open showDialog with a type code.
     */
    private void bindListeners() {
        autoCorrectSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                SharedPreferenceManager.INSTANCE.setAutoCorrection(checked);
                LogEventManager.INSTANCE.setting("autoCorrect");
            }
        });
        capitalizationSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                SharedPreferenceManager.INSTANCE.setAutoCapitalization(checked);
                LogEventManager.INSTANCE.setting("capitalization");
            }
        });
        doubleSpaceDotSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                SharedPreferenceManager.INSTANCE.setDoubleSapceDot(checked);
                LogEventManager.INSTANCE.setting("doubleSpaceDot");
            }
        });
        showToolsViewSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                SharedPreferenceManager.INSTANCE.setWantToolsViewShow(checked);
                LogEventManager.INSTANCE.setting("showToolsView");
            }
        });

        predictionSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                SharedPreferenceManager.INSTANCE.setPredictionOn(checked);
                LogEventManager.INSTANCE.setting("prediction");
            }
        });
        notificationSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                SharedPreferenceManager.INSTANCE.setNotificationOn(checked);
                LogEventManager.INSTANCE.setting("notification");
            }
        });
        glideSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                SharedPreferenceManager.INSTANCE.setSwipeEnable(checked);
                // The sub-glide options follow the main switch at once. Example: turning glide off
                // stores false and hides the group in the same call.
                subGlideGroup.setVisibility(checked ? View.VISIBLE : View.GONE);
                LogEventManager.INSTANCE.setting("swipe");
            }
        });
        subGlideSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                SharedPreferenceManager.INSTANCE.setSwipeEffectsEnable(checked);
                LogEventManager.INSTANCE.setting("swipeFireworks");
            }
        });
        tapEffectsSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                SharedPreferenceManager.INSTANCE.setTapEffectsEnable(checked);
                LogEventManager.INSTANCE.setting("tapEffects");
            }
        });
        powerSavingSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                if (checked) {
                    // Returns early when the preference is already on, as when onResume sets the
                    // switch to the stored state. Otherwise enterPowerSavingMode would call
                    // saveCurrentValueForSavingMode again after volume and vibration had already
                    // been set to 0.
                    if (SharedPreferenceManager.INSTANCE.getPowerSavingModeEnable()) {
                        return;
                    }
                    enterPowerSavingMode(rootView);
                    // A toast appears only when entering power saving mode; turning it off is
                    // silent.
                    Toast.makeText(getActivity(), R.string.enter_power_saving_mode, Toast.LENGTH_SHORT).show();
                } else {
                    // Turning the switch off restores the rows and the saved values before the
                    // preference is cleared by the write below.
                    restorePowerSavingMode(rootView);
                }
                // This write comes after enter or restore, so the already-on check above always
                // reads the previous state.
                SharedPreferenceManager.INSTANCE.setPowerSavingModeEnable(checked);
                LogEventManager.INSTANCE.setting("powerSavingMode");
            }
        });
        showSubtitleSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                SharedPreferenceManager.INSTANCE.setShowSubTitleOnKeyboard(checked);
                LogEventManager.INSTANCE.setting("subTitle");
            }
        });
        vibrateSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The vibration row opens dialog type 1, and the sound row below opens type 2.
                showDialog(1);
                LogEventManager.INSTANCE.setting("vibrate");
            }
        });
        soundSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(2);
                LogEventManager.INSTANCE.setting("soundVolume");
            }
        });
        shortcutSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity throws when no activity handles the intent. The catch logs the
                // message and skips the shortcut query and the log event that follow.
                try {
                    startActivity(userDictionaryIntent);
                    UserDictionaryManager.INSTANCE.queryCurrentLocaleShortCut();
                    LogEventManager.INSTANCE.setting("ShortCut");
                } catch (Exception e) {
                    FkLog.log(e.getLocalizedMessage());
                }
            }
        });
        emojiStyleSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible hint means a partial classic set, so dialog 6 offers the classic
                // download as an update. Otherwise the normal picker, type 3, opens.
                if (emojiUpdateText.getVisibility() == View.VISIBLE) {
                    showDialog(6);
                } else {
                    showDialog(3);
                }
                LogEventManager.INSTANCE.setting("emojiStyle");
            }
        });
        redeemCodeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redeem row opens type 4. The creating row below opens type 5 and is the only
                // row in this method that sends no log event.
                showDialog(4);
                LogEventManager.INSTANCE.setting("redeemCode");
            }
        });
        redeemCodeCreating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(5);
            }
        });
        clearCacheSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded because getActivity returns null once the fragment is detached. The
                // slide animation is applied through the activity right after ClearCacheActivity
                // is started.
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), ClearCacheActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_from_left_to_right_enter, R.anim.slide_from_left_to_right_leave);
                    LogEventManager.INSTANCE.setting("ClearCache");
                }
            }
        });
        // Called only after every listener is attached.
        delegate.onHide();
    }

    /**
     * Maps style codes to previews the same way updateEmojiStyleText maps them to labels. Codes 0,
     * 2, 3 and 4 show bundled drawables, and any other value shows three characters drawn as text.
     * Keep the two switches in step when adding a style.
     */
    private void updateEmojiPreviews() {
        int[] iconResIds;
        switch (SharedPreferenceManager.INSTANCE.getEmojiStyle()) {
            case 0: {
                iconResIds = new int[]{R.drawable.iphone_emoji_1, R.drawable.iphone_emoji_2, R.drawable.iphone_emoji_3};
                setEmojiImages(iconResIds);
            }
            break;
            case 2: {
                iconResIds = new int[]{R.drawable.ard_emoji_1, R.drawable.ard_emoji_2, R.drawable.ard_emoji_3};
                setEmojiImages(iconResIds);
            }
            break;
            case 3: {
                iconResIds = new int[]{R.drawable.tw_emoji_1, R.drawable.tw_emoji_2, R.drawable.tw_emoji_3};
                setEmojiImages(iconResIds);
            }
            break;
            case 4: {
                iconResIds = new int[]{R.drawable.one_emoji_1, R.drawable.one_emoji_2, R.drawable.one_emoji_3};
                setEmojiImages(iconResIds);
            }
            break;
            default: {
                // Each String is built from one code point with String(int[], int, int), which
                // yields a surrogate pair for any value above 0xFFFF.
                String[] texts = new String[]{new String(new int[]{0x1F602}, 0, 1), new String(new int[]{0x1F355}, 0, 1), new String(new int[]{0x2764}, 0, 1)};
                setEmojiTexts(texts);
            }
            break;
        }
    }

    /**
     * Clears the text and uses each drawable as the background, so only the image shows. It passes
     * false to setUseSystemDefault, the opposite of setEmojiTexts.
     */
    private void setEmojiImages(int[] iconResIds) {
        for (int i = 0; i < 3; i++) {
            emojiPreviews[i].setUseSystemDefault(false);
            emojiPreviews[i].setText("");
            emojiPreviews[i].setBackgroundResource(iconResIds[i]);
        }
    }

    /**
     * Mirror of setEmojiImages. Background resource 0 removes any earlier drawable before the text
     * is set, so switching from an image style to the text preview leaves no old picture behind.
     */
    private void setEmojiTexts(String[] texts) {
        for (int i = 0; i < 3; i++) {
            emojiPreviews[i].setUseSystemDefault(true);
            emojiPreviews[i].setBackgroundResource(0);
            emojiPreviews[i].setText(texts[i]);
        }
    }

    /**
     * saveCurrentValueForSavingMode is called before swipe, volume and vibration are overwritten
     * with false, 0 and 0. The rows that power saving turns off are then hidden.
     */
    private void enterPowerSavingMode(View rootView) {
        SharedPreferenceManager.INSTANCE.saveCurrentValueForSavingMode();
        SharedPreferenceManager.INSTANCE.setSwipeEnable(false);
        SharedPreferenceManager.INSTANCE.setVolume(0);
        SharedPreferenceManager.INSTANCE.setVibrationDuration(0);
        updateSettingsVisibility(rootView, false);
    }

    /**
     * isNormalSavingMode true means power saving is off. The glide group needs both the
     * getIsSwipeModeNeedShow flag and normal mode, while the vibration and sound rows follow the
     * mode alone. Example: flag true with power saving on hides the glide, vibrate and sound rows.
     */
    private void updateSettingsVisibility(View rootView, boolean isNormalSavingMode) {
        boolean isSwipeNeedShow =
                SharedPreferenceManager.INSTANCE.getIsSwipeModeNeedShow();
        View glideGroup = rootView.findViewById(R.id.glide_setting_group);

        glideGroup.setVisibility(isSwipeNeedShow && isNormalSavingMode? View.VISIBLE : View.GONE);

        View vibrationGroup = rootView.findViewById(R.id.vibrate_setting);
        vibrationGroup.setVisibility(isNormalSavingMode ? View.VISIBLE : View.GONE);

        View soundGroup = rootView.findViewById(R.id.sound_setting);
        soundGroup.setVisibility(isNormalSavingMode ? View.VISIBLE : View.GONE);

        // The sub-glide group depends on the stored swipe flag, not on the mode. In saving mode,
        // enterPowerSavingMode has just stored swipe as false, so the group hides there as well.
        if (isSwipeNeedShow && SharedPreferenceManager.INSTANCE.getSwipeEnable()) {
            rootView.findViewById(R.id.sub_glide_setting_group).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.sub_glide_setting_group).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the rows first, then reapplies the saved string. Example: "60,40,1,0" sets volume 60,
     * vibration 40, swipe on and tap effects off, shows the sub-glide group and checks the glide
     * switch.
     */
    private void restorePowerSavingMode(View rootView) {
        updateSettingsVisibility(rootView, true);

        String s = SharedPreferenceManager.INSTANCE.getSavedValueForSavingMode();

        // A null or empty saved string leaves every preference as it is, with only the row
        // visibility changed above.
        if (!TextUtils.isEmpty(s)) {
            // saved as "volume,vibration,swipe,tapEffects"
            String[] arr = s.split(",");
            if (arr != null && arr.length > 0) {
                // All four fields are parsed before anything is written. A string with fewer than
                // four parts, or with a non-numeric part, therefore throws inside the try and
                // changes nothing; the exception is only logged.
                try {
                    int volume = Integer.valueOf(arr[0]);
                    int vibration = Integer.valueOf(arr[1]);
                    int keyboardSwipe = Integer.valueOf(arr[2]);
                    int tapEffect = Integer.valueOf(arr[3]);

                    SharedPreferenceManager.INSTANCE.setVolume(volume);
                    SharedPreferenceManager.INSTANCE.setSwipeEnable(keyboardSwipe == 0 ? false: true);
                    SharedPreferenceManager.INSTANCE.setVibrationDuration(vibration);
                    SharedPreferenceManager.INSTANCE.setTapEffectsEnable(tapEffect==1?true:false);
                    rootView.findViewById(R.id.sub_glide_setting_group).setVisibility(keyboardSwipe == 1?View.VISIBLE:View.GONE);
                    // Fetched by id rather than through the glideSwitch field; both refer to the
                    // same view in rootView.
                    Switch glideSwitch = (Switch) rootView.findViewById(R.id.switch_btn_glide);
                    glideSwitch.setChecked(keyboardSwipe == 1);
                    // The row texts are read back from the preferences, so they show exactly what
                    // was just stored.
                    vibrationText.setText(String.valueOf(SharedPreferenceManager.INSTANCE.getVibrationDuration()));
                    volumeText.setText(String.valueOf(SharedPreferenceManager.INSTANCE.getVolume()));
                } catch (Exception e) {
                    FkLog.log(e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Returns true only on API 23 or later, with an activity attached, when the classic folder
     * holds between 1 and 1623 entries. A missing folder makes list() return null, so the result
     * is false. Unlike the ready checks below, this method never creates the folder.
     */
    final boolean hasPartialClassicEmoji() {
        boolean result = false;
        if (getActivity() != null) {
            File emojiDir = new File(getActivity().getFilesDir() + File.separator + "emoji" + File.separator);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && emojiDir.list() != null && emojiDir.list().length > 0 && emojiDir.list().length < 1624) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Creates the classic folder with mkdir when it is absent; a freshly created folder is empty,
     * so the result is then false. The set counts as ready at 1624 entries or more. Example: 1623
     * entries gives false, which sends a pick through confirmEmojiDownload.
     */
    final boolean isClassicEmojiReady() {
        boolean result = false;
        if (getActivity() != null) {
            File emojiDir = new File(getActivity().getFilesDir() + File.separator + "emoji" + File.separator);
            if (!emojiDir.exists()) {
                emojiDir.mkdir();
            }
            if (emojiDir.list() != null && emojiDir.list().length >= 1624) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The same check for the emoji_L folder, with a threshold of 844 entries; it backs style 2.
     */
    final boolean isSystemLEmojiReady() {
        boolean result = false;
        if (getActivity() != null) {
            File emojiDir = new File(getActivity().getFilesDir() + File.separator + "emoji_L" + File.separator);
            if (!emojiDir.exists()) {
                emojiDir.mkdir();
            }
            if (emojiDir.list() != null && emojiDir.list().length >= 844) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The same check for the emoji_tw folder, with a threshold of 1635 entries; it backs style 3.
     */
    final boolean isTwitterEmojiReady() {
        boolean result = false;
        if (getActivity() != null) {
            File emojiDir = new File(getActivity().getFilesDir() + File.separator + "emoji_tw" + File.separator);
            if (!emojiDir.exists()) {
                emojiDir.mkdir();
            }
            if (emojiDir.list() != null && emojiDir.list().length >= 1635) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The same check for the emoji_one folder, with a threshold of 1626 entries; it backs style 4.
     */
    final boolean isOneEmojiReady() {
        boolean result = false;
        if (getActivity() != null) {
            File emojiDir = new File(getActivity().getFilesDir() + File.separator + "emoji_one" + File.separator);
            if (!emojiDir.exists()) {
                emojiDir.mkdir();
            }
            if (emojiDir.list() != null && emojiDir.list().length >= 1626) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Nothing happens until the traffic dialog is confirmed. On confirm, the preview is swapped
     * for a progress bar and stop icon, and the style code picks a zip URL under
     * R.string.host_emoji_cdn plus a target folder. The style preference changes only in
     * onSuccess, so a stopped or failed download keeps the previous style.
     */
    private void startEmojiDownload(final int emojiStyle) {
        showSaveNetWorkTrafficDialog(new DialogCallback() {
            @Override
            public void onConfirm() {
                progressView.setVisibility(View.VISIBLE);
                stopDownloadButton.setVisibility(View.VISIBLE);
                emojiPreview.setVisibility(View.GONE);
                // A small non-zero start, so the determinate bar is not empty before the first
                // onLoading call arrives.
                progressView.setProgress(0.01f);
                // One listener serves both the bar and the stop icon. It acts only when a
                // downloadTask exists, stops it and returns the row to its preview state.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (downloadTask != null) {
                            downloadTask.stop();
                            progressView.setVisibility(View.GONE);
                            stopDownloadButton.setVisibility(View.GONE);
                            emojiPreview.setVisibility(View.VISIBLE);
                            downloading = false;
                        }
                    }
                };
                progressView.setOnClickListener(clickListener);
                stopDownloadButton.setOnClickListener(clickListener);
                if (getActivity() != null) {
                    final String url;
                    final String dirName;
                    // Maps style codes to archive and folder: 0 to emoji, 2 to emoji_L, 4 to
                    // emoji_one, and any other code, including 3, to emoji_tw. These folder names
                    // must match the ones the ready checks count.
                    switch (emojiStyle) {
                        case 0: {
                            url = getString(R.string.host_emoji_cdn) + "emoji/emoji_classic_3.zip";
                            dirName = "emoji";
                            LogEventManager.INSTANCE.emojiStyle("iPhone");
                        }
                        break;
                        case 2: {
                            url = getString(R.string.host_emoji_cdn) + "emoji/emoji_ard_L_2.zip";
                            dirName = "emoji_L";
                            LogEventManager.INSTANCE.emojiStyle("AndroidL");
                        }
                        break;
                        case 4: {
                            url = getString(R.string.host_emoji_cdn) + "emoji/emoji_one.zip";
                            dirName = "emoji_one";
                            LogEventManager.INSTANCE.emojiStyle("EmojiOne");
                        }
                        break;
                        default: {
                            url = getString(R.string.host_emoji_cdn) + "emoji/emoji_twitter.zip";
                            dirName = "emoji_tw";
                            LogEventManager.INSTANCE.emojiStyle("Twitter");
                        }
                        break;
                    }
                    // Set before the request is issued, so showDialog(3) refuses to open while the
                    // request runs.
                    downloading = true;
                    downloadTask = DownloadManager.INSTANCE.download(url, getActivity().getFilesDir() + File.separator + dirName, new AjaxCallBack<File>() {
                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                            // The bar takes current over count as a fraction. Example: 300,000 of
                            // 1,200,000 gives 0.25.
                            progressView.setProgress(current * 1.0f / count);
                        }

                        @Override
                        public void onSuccess(File file) {
                            super.onSuccess(file);
                            downloading = false;
                            // Unzips beside the downloaded archive into a folder named dirName,
                            // then deletes the archive. The style and EmojiHelper are switched
                            // only after unpacking, so the new style's files are already on disk
                            // when it becomes current.
                            ZipUtils.unzipStream(file.toString(), file.getParentFile().toString() + File.separator + dirName + File.separator);
                            if (file.exists()) {
                                file.delete();
                            }
                            SharedPreferenceManager.INSTANCE.setEmojiStyle(emojiStyle);
                            // View updates go through runOnUiThread and run only while an activity
                            // is attached. updateEmojiStyleText also refreshes the preview cells.
                            if (getActivity() != null) {
                                EmojiHelper.INSTANCE.init();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateEmojiStyleText();
                                        progressView.setVisibility(View.GONE);
                                        stopDownloadButton.setVisibility(View.GONE);
                                        emojiPreview.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            downloading = false;
                            // On failure the progress bar stays shown, and only its click is
                            // rebound, to restart the same style. That restart asks the traffic
                            // question again and shows a toast. The stop icon keeps its earlier
                            // listener.
                            progressView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (getActivity() != null) {
                                        startEmojiDownload(emojiStyle);
                                        ToastUtils.showShortToast(getActivity(), getString(R.string.restart_download_emoji));
                                    }
                                }
                            });
                        }
                    });
                }
            }

            // Declining does nothing: the preview, the flag and the style stay as they were.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Pushes the current user dictionary shortcuts into the InputEngine instance on every resume.
     * Any exception is logged and ignored, so the rest of onResume still runs.
     */
    private void addShortcutsToEngine() {
        try {
            UserDictionaryManager.INSTANCE.addCurrentShortCutToEngine(InputEngine.getInstance(getActivity()));
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogEventManager.INSTANCE.openFragment("Settings");
        // The title, page visibility and app wall events, the power saving state and the level
        // texts are refreshed only while the fragment is visible. A hidden fragment is refreshed
        // later by onHiddenChanged(false) instead.
        if (!isHidden()) {
            EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.other_setting)));
            EventBus.getDefault().post(new PageVisibilityEvent(false, false));
            EventBus.getDefault().post(new AppWallEvent(false));
            boolean powerSavingModeEnable = SharedPreferenceManager.INSTANCE.getPowerSavingModeEnable();
            powerSavingSwitch.setChecked(powerSavingModeEnable);
            // Visibility follows the stored flag inverted, because the second argument means that
            // power saving is off.
            updateSettingsVisibility(rootView, !powerSavingModeEnable);
            vibrationText.setText(String.valueOf(SharedPreferenceManager.INSTANCE.getVibrationDuration()));
            volumeText.setText(String.valueOf(SharedPreferenceManager.INSTANCE.getVolume()));
        }
        addShortcutsToEngine();
        // These three switches are set before their listeners are replaced, and each resume
        // attaches a fresh listener. The previous listener is therefore still attached when
        // setChecked runs, and if it fires it writes back the value just read.
        popUpOnEnterSwitch.setChecked(SharedPreferenceManager.INSTANCE.getShowPopUp());
        popUpOnEnterSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                SharedPreferenceManager.INSTANCE.setShowPopUp(checked);
                LogEventManager.INSTANCE.setting("keyPopUp");
            }
        });
        // The switch means hide while the preference means show, so both directions are inverted:
        // checked stores showNumberRow false. This switch and the emoji row switch send no log
        // event.
        hideNumericRowSwitch.setChecked(!SharedPreferenceManager.INSTANCE.getShowNumberRow());
        hideNumericRowSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                SharedPreferenceManager.INSTANCE.setShowNumberRow(!checked);
            }
        });

        hideEmojiRowSwitch.setChecked(!SharedPreferenceManager.INSTANCE.getShowEmojiRow());
        hideEmojiRowSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                SharedPreferenceManager.INSTANCE.setShowEmojiRow(!checked);
            }
        });

        // open the emoji style dialog once when the caller asks for it
        if (getArguments() != null && getArguments().getBoolean("show_emoji_tag")) {
            // showDialog(3) returns without a dialog while a download runs, but the flag below is
            // cleared either way.
            showDialog(3);
            getArguments().putBoolean("show_emoji_tag", false);
        }
    }

    /**
     * Builds one SimpleDialog builder by type code: 1 vibration, 2 sound volume, 3 emoji style
     * picker, 4 redeem code entry, 5 code creation, 6 classic emoji update. Any other code leaves
     * the builder null, and nothing is shown.
     */
    private void showDialog(int type) {
        SimpleDialog.Builder builder = null;
        Resources resources = getResources();
        switch (type) {
            case 1: {
                builder = new SimpleDialog.Builder() {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);
                        // Slider moves have already written each value, so OK only refreshes the
                        // row text and plays a sample vibration. Cancel keeps whatever the slider
                        // last wrote.
                        vibrationText.setText(String.valueOf(SharedPreferenceManager.INSTANCE.getVibrationDuration()));
                        EffectsManager.INSTANCE.vibrate();
                        fragment.dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onBuildDone(final Dialog dialog) {
                        super.onBuildDone(dialog);
                        final Slider seekBar = (Slider) dialog.findViewById(R.id.progress_view);
                        ImageView resetIcon = (ImageView) dialog.findViewById(R.id.view_reset);
                        final TextView textView = (TextView) dialog.findViewById(R.id.tv_count);
                        int progress = SharedPreferenceManager.INSTANCE.getVibrationDuration();
                        // The range is 0 to 255. The stored duration is applied without animation,
                        // and the count text starts from it.
                        seekBar.setValueRange(0, 255, false);
                        seekBar.setValue(progress, false);
                        textView.setText(String.valueOf(progress));
                        seekBar.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
                            @Override
                            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int progress) {
                                // Writes on every position change, not when OK is pressed.
                                SharedPreferenceManager.INSTANCE.setVibrationDuration(progress);
                                textView.setText(String.valueOf(progress));
                            }
                        });
                        seekBar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // On finger lift, a sample vibration uses the slider's current
                                // value. A SecurityException from EffectsManager opens the
                                // not-supported dialog. Returning false lets the Slider still
                                // handle the touch itself.
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    try {
                                        EffectsManager.INSTANCE.vibrate(seekBar.getValue());
                                    } catch (SecurityException e) {
                                        showVibrateNotSupportedDialog();
                                    }
                                }
                                return false;
                            }
                        });
                        resetIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reset turns vibration back on, stores the default duration,
                                // shows it on the row and closes the dialog without going through
                                // the positive action.
                                SharedPreferenceManager.INSTANCE.setVibrate(true);
                                SharedPreferenceManager.INSTANCE.setVibrationDuration(SharedPreferenceManager.DEFAULT_VIBRATION_DURATION);
                                vibrationText.setText(String.valueOf(SharedPreferenceManager.DEFAULT_VIBRATION_DURATION));
                                dialog.dismiss();
                            }
                        });
                    }
                };
                // The vibration and sound dialogs share one layout, which provides progress_view,
                // view_reset and tv_count.
                builder.title(resources.getString(R.string.vibrate_select_title))
                        .negativeAction(resources.getString(R.string.cancel))
                        .positiveAction(resources.getString(R.string.ok))
                        .contentView(R.layout.dialog_containing_seeting_sound);
            }
            break;
            case 2: {
                builder = new SimpleDialog.Builder() {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);
                        volumeText.setText(String.valueOf(SharedPreferenceManager.INSTANCE.getVolume()));
                        // The preview volume is the stored 0 to 100 level divided by 10. Example:
                        // 70 plays at 7.0f.
                        EffectsManager.INSTANCE.testVolume(SharedPreferenceManager.INSTANCE.getVolume() / 10.0f);
                        fragment.dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onBuildDone(final Dialog dialog) {
                        super.onBuildDone(dialog);
                        final Slider seekBar = (Slider) dialog.findViewById(R.id.progress_view);
                        ImageView resetIcon = (ImageView) dialog.findViewById(R.id.view_reset);
                        final TextView textView = (TextView) dialog.findViewById(R.id.tv_count);
                        int progress = SharedPreferenceManager.INSTANCE.getVolume();
                        // The range is 0 to 100. As in the vibration dialog, the slider writes the
                        // preference on each change, so Cancel does not undo a move.
                        seekBar.setValueRange(0, 100, false);
                        seekBar.setValue(progress, false);
                        textView.setText(String.valueOf(progress));
                        seekBar.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
                            @Override
                            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int progress) {
                                SharedPreferenceManager.INSTANCE.setVolume(progress);
                                textView.setText(String.valueOf(progress));
                            }
                        });
                        seekBar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    EffectsManager.INSTANCE.testVolume(seekBar.getValue() / 10.0f);
                                }
                                return false;
                            }
                        });
                        resetIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reset stores DEFAULT_VOLUME only; unlike the vibration reset, it
                                // sets no separate on/off flag.
                                SharedPreferenceManager.INSTANCE.setVolume(SharedPreferenceManager.DEFAULT_VOLUME);
                                volumeText.setText(String.valueOf(SharedPreferenceManager.DEFAULT_VOLUME));
                                dialog.dismiss();
                            }
                        });
                    }
                };
                builder.title(resources.getString(R.string.keypress_sound_volume))
                        .negativeAction(resources.getString(R.string.cancel))
                        .positiveAction(resources.getString(R.string.ok))
                        .contentView(R.layout.dialog_containing_seeting_sound);
            }
            break;
            case 3:

                // While a download runs, the method returns here, before the shared show code at
                // the end, so no picker opens.
                if (!downloading) {
                    builder = new SimpleDialog.Builder() {
                        @Override
                        protected void onBuildDone(Dialog dialog) {
                            super.onBuildDone(dialog);
                            final RadioGroup contentView = (RadioGroup) dialog.findViewById(R.id.emoji_style_dialog_container);
                            // On SDK above 20, the emoji_3 option, which selects style 2, is
                            // hidden.
                            if (Build.VERSION.SDK_INT > 20) {
                                dialog.findViewById(R.id.emoji_3).setVisibility(View.GONE);
                            }
                            FkLog.log("style = " + SharedPreferenceManager.INSTANCE.getEmojiStyle());
                            // Preselects the radio for the stored style, with any code outside 0,
                            // 2, 3 and 4 checking emoji_2. This happens before the change listener
                            // is attached, so preselection starts no download.
                            switch (SharedPreferenceManager.INSTANCE.getEmojiStyle()) {
                                case 0: {
                                    contentView.check(R.id.emoji_1);
                                    break;
                                }
                                case 2: {
                                    contentView.check(R.id.emoji_3);
                                    break;
                                }
                                case 3: {
                                    contentView.check(R.id.emoji_4);
                                    break;
                                }
                                case 4: {
                                    contentView.check(R.id.emoji_5);
                                    break;
                                }
                                default: {
                                    contentView.check(R.id.emoji_2);
                                    break;
                                }
                            }
                            // Each pick applies at once. A ready folder makes its code current and
                            // re-runs EmojiHelper.init, while a missing or short folder goes to
                            // confirmEmojiDownload. OK and Cancel are not overridden, so neither
                            // one reverts a pick.
                            contentView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    switch (checkedId) {
                                        case R.id.emoji_1: {
                                            if (isClassicEmojiReady()) {
                                                SharedPreferenceManager.INSTANCE.setEmojiStyle(0);
                                                updateEmojiStyleText();
                                                EmojiHelper.INSTANCE.init();
                                            } else {
                                                confirmEmojiDownload(0);
                                            }
                                        }
                                        break;
                                        case R.id.emoji_3: {
                                            if (isSystemLEmojiReady()) {
                                                SharedPreferenceManager.INSTANCE.setEmojiStyle(2);
                                                updateEmojiStyleText();
                                                EmojiHelper.INSTANCE.init();
                                            } else {
                                                confirmEmojiDownload(2);
                                            }
                                        }
                                        break;
                                        case R.id.emoji_4: {
                                            if (isTwitterEmojiReady()) {
                                                SharedPreferenceManager.INSTANCE.setEmojiStyle(3);
                                                updateEmojiStyleText();
                                                EmojiHelper.INSTANCE.init();
                                            } else {
                                                confirmEmojiDownload(3);
                                            }
                                        }
                                        break;
                                        case R.id.emoji_5: {
                                            if (isOneEmojiReady()) {
                                                SharedPreferenceManager.INSTANCE.setEmojiStyle(4);
                                                updateEmojiStyleText();
                                                EmojiHelper.INSTANCE.init();
                                            } else {
                                                confirmEmojiDownload(4);
                                            }
                                        }
                                        break;
                                        default: {
                                            // The system choice needs no files, and no
                                            // EmojiHelper.init call is made for it here.
                                            SharedPreferenceManager.INSTANCE.setEmojiStyle(EmojiHelper.EMOJI_FROM_SYSTEM);
                                            updateEmojiStyleText();
                                        }
                                        break;
                                    }
                                }
                            });
                        }
                    };
                    builder.title(getString(R.string.emoji_style)).positiveAction(getString(R.string.ok)).negativeAction(getString(R.string.cancel)).contentView(R.layout.emoji_dialog);
                } else {
                    return;
                }
                break;
            case 4:
                builder = new SimpleDialog.Builder() {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        // The code is read and sent before super handles the positive action,
                        // while the dialog and its EditText still exist. A null getDialog skips
                        // the request.
                        if (fragment.getDialog() != null) {
                            redeemCode(((EditText) fragment.getDialog().findViewById(R.id.redeem_code_text)).getText().toString());
                        }
                        super.onPositiveActionClicked(fragment);
                    }

                    @Override
                    protected void onBuildDone(Dialog dialog) {
                        super.onBuildDone(dialog);
                        LinearLayout redeemCode = (LinearLayout) dialog.findViewById(R.id.redeem_code);
                        final EditText redeemText = (EditText) dialog.findViewById(R.id.redeem_code_text);
                        // AllCaps upper-cases letters as they are typed, so the code reaches the
                        // server in capitals.
                        redeemText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                        // Tapping the redeem_code area also submits but keeps the entry dialog
                        // open; each tap starts a separate request.
                        redeemCode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                redeemCode(redeemText.getText().toString());
                            }
                        });
                    }
                };
                builder.title(getString(R.string.redeem_code)).positiveAction(getString(R.string.ok)).negativeAction(getString(R.string.cancel)).contentView(R.layout.dialog_containing_setting_redeem_code);
                break;
            case 5:
                builder = new SimpleDialog.Builder() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        super.onCancel(dialog);
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }

                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        // createRedeemCode reads the amount from the dialog synchronously, so it
                        // must run before super handles the action.
                        createRedeemCode(fragment);
                        super.onPositiveActionClicked(fragment);
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                };
                builder.title(getString(R.string.redeem_code_create)).positiveAction(getString(R.string.ok)).negativeAction(getString(R.string.cancel)).contentView(R.layout.dialog_containing_create_redeem_code);
                break;
            case 6:
                builder = new SimpleDialog.Builder() {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        // Confirming starts the classic style 0 download flow, which first asks
                        // the traffic question. The hint is then replaced by the preview straight
                        // away.
                        super.onPositiveActionClicked(fragment);
                        startEmojiDownload(0);
                        emojiUpdateText.setVisibility(View.GONE);
                        emojiPreview.setVisibility(View.VISIBLE);
                    }
                };
                // The builder setup is guarded because getString throws once the fragment is no
                // longer attached to an activity.
                try {
                    builder.message(getString(R.string.confirm_update_classic_emoji)).positiveAction(getString(R.string.ok)).negativeAction(getString(R.string.cancel));
                } catch (Exception e) {
                    FkLog.log("e: " + e.getLocalizedMessage());
                }
                break;
        }
        // show can throw, for instance once the fragment manager has saved its state; the error is
        // logged instead of crashing.
        if (builder != null) {
            DialogFragment dialogFragment = DialogFragment.newInstance(builder);
            try {
                dialogFragment.show(getFragmentManager(), null);
            } catch (Exception e) {
                FkLog.log("e: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * A message-only MainDialog whose single OK button just closes it. It is reached from the
     * vibration slider when the platform refuses to vibrate.
     */
    final void showVibrateNotSupportedDialog() {
        final MainDialog dialog = new MainDialog(getActivity());
        dialog.showMessageOnly();
        dialog.setMessageText(getString(R.string.vibrate_not_supported));
        dialog.setCancelText(getString(R.string.ok));
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks before an emoji style is downloaded; a partly downloaded classic set is offered as an
     * update instead.
     */
    private void confirmEmojiDownload(final int emojiStyle) {
        // Example: style 0 on API 23 with 500 classic files goes to dialog 6, not to a
        // fresh-download prompt.
        if (emojiStyle == 0 && hasPartialClassicEmoji()) {
            showDialog(6);
            return;
        }
        int messageId;
        // The message follows the code: 0, 2 and 3 have their own strings, and any other code,
        // including 4, uses the EmojiOne text.
        switch (emojiStyle) {
            case 0:
                messageId = R.string.confirm_download_classic_emoji;
                break;
            case 2:
                messageId = R.string.confirm_download_androidL_emojis;
                break;
            case 3:
                messageId = R.string.confirm_download_twitter_emojis;
                break;
            default:
                messageId = R.string.confirm_download_emojione_emojis;
                break;
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                // Starts startEmojiDownload, which still shows the traffic dialog before anything
                // is fetched.
                startEmojiDownload(emojiStyle);
            }
        };
        try {
            // Guarded like showDialog, because getString or show can throw when the fragment is
            // detached or its state has been saved.
            DialogFragment.newInstance(builder.message(getString(messageId)).positiveAction(getString(R.string.ok)).negativeAction(getString(R.string.cancel))).show(getFragmentManager(), null);
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        }
    }

    /**
     * The server (cloud function androidInputCode) takes a code once and answers its diamonds,
     * which are then saved as an order and added to the balance.
     */
    private void redeemCode(final String code) {
        // A detached fragment makes no request and shows no progress.
        if (getActivity() == null) {
            return;
        }
        final IndeterminateProgressDialog dialog = new IndeterminateProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.processing));
        // Not cancelable, so the user waits for the cloud reply; the callback dismisses it whether
        // the call succeeded or failed.
        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        }
        Map<String, String> params = new HashMap<>();
        params.put("redeemCode", code);
        // Sends the code under the key redeemCode. The reply is a String holding a diamond amount.
        ParseCloud.callFunctionInBackground("androidInputCode", params, new FunctionCallback<String>() {
            @Override
            public void done(final String diamond, ParseException exception) {
                try {
                    // Dismissal is wrapped in a try because the window may already be gone when
                    // the reply arrives.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    FkLog.log(e.getLocalizedMessage());
                }
                if (getActivity() != null) {
                    if (exception == null) {
                        // Builds an order with flag true, the amount parsed as an int and an extra
                        // JSON string. Example: code ABC123 answered with "50" gives amount 50 and
                        // {"redeem_code":"ABC123"}.
                        ParseOrder order = new ParseOrder(true, Integer.parseInt(diamond), "{\"redeem_code\":\"" + code + "\"}");
                        ParseManager.INSTANCE.saveOrder(order, new ParseCallback() {
                            @Override
                            public void onResult(List<ParseObject> list) {
                                // Credits are added only when saveOrder reports success; onError
                                // does nothing, so a failed save adds no credits.
                                AssetRepository.addCredits(Integer.parseInt(diamond));
                            }

                            @Override
                            public void onError(ParseException e) {
                            }
                        });
                        // The event and the success toast do not wait for saveOrder to finish.
                        EventBus.getDefault().post(new CustomEvent(EventStatusUtil.REDEEM_CODE_USED));
                        Toast.makeText(getActivity(), getString(R.string.redeem_code_success, diamond), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // On a server error, its message is shown as a toast, and the entry dialog is
                    // not reopened.
                    Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The server (cloud function androidCreatCode) turns the diamonds typed in the dialog into a
     * new code, shown with a button that copies it.
     */
    private void createRedeemCode(final DialogFragment dialogFragment) {
        // Needs both an attached activity and the creation dialog, whose EditText supplies the
        // amount.
        if (getActivity() == null || dialogFragment.getDialog() == null) {
            return;
        }
        final IndeterminateProgressDialog progressDialog = new IndeterminateProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setCancelable(false);
        try {
            progressDialog.show();
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        }
        // The amount is sent exactly as typed, under the key diamonds.
        String diamond = ((EditText) dialogFragment.getDialog().findViewById(R.id.diamonds_edit_text)).getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("diamonds", diamond);
        // The cloud function name is passed exactly as written here.
        ParseCloud.callFunctionInBackground("androidCreatCode", params, new FunctionCallback<String>() {
            @Override
            public void done(final String code, ParseException exception) {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    FkLog.log(e.getLocalizedMessage());
                }
                if (getActivity() != null) {
                    if (exception == null) {
                        // Closes the entry dialog only on success and only if it is still visible.
                        if (dialogFragment.isVisible()) {
                            try {
                                dialogFragment.dismiss();
                            } catch (Exception e2) {
                                FkLog.log(e2.getLocalizedMessage());
                            }
                        }
                        // Shows the returned code with a button labelled from R.string.copy.
                        // Touching outside does not close it.
                        final MainDialog dialog = new MainDialog(getActivity());
                        dialog.showMessageOnly();
                        dialog.setMessageText(code);
                        dialog.setOkText(getString(R.string.copy));
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Copies the code to the clipboard as plain text with the label
                                // "code", then closes the dialog.
                                if (dialog.isShowing()) {
                                    if (getActivity() != null) {
                                        ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", code));
                                    }
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();
                        return;
                    }
                    // On error, the server's message is shown as a toast, and no code dialog
                    // appears.
                    Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The null check covers calls made before bindViews has run. The download success path, the
     * picker and restoreSettings all call this method, and the labels use the same code mapping as
     * updateEmojiPreviews.
     */
    final void updateEmojiStyleText() {
        if (emojiStyleText != null) {
            switch (SharedPreferenceManager.INSTANCE.getEmojiStyle()) {
                case 0: {
                    emojiStyleText.setText(getString(R.string.classic_settings_without_n));
                    break;
                }
                case 2: {
                    emojiStyleText.setText(getString(R.string.system_L_settings));
                    break;
                }
                case 3: {
                    emojiStyleText.setText(getString(R.string.twitter_settings));
                    break;
                }
                case 4: {
                    emojiStyleText.setText(getString(R.string.emojione_settings));
                    break;
                }
                default: {
                    emojiStyleText.setText(getString(R.string.system_settings));
                    break;
                }
            }
            // The preview refresh happens only when the label view exists.
            updateEmojiPreviews();
        }
    }

    /**
     * Logs the page open on both hide and show. Only showing re-runs restoreSettings and reposts
     * the title, diamonds and app wall events. Unlike onResume, it does not refresh power saving
     * visibility or the level texts.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogEventManager.INSTANCE.openFragment("Settings");
        if (!hidden) {
            restoreSettings();
            EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.other_setting)));
            EventBus.getDefault().post(new DiamondsChangedEvent(false));
            EventBus.getDefault().post(new AppWallEvent(false));
        }
    }
}
