/*
 * A typing test screen. It registers with EventBus from onCreate to onDestroy to answer share
 * events, and its share buttons open a share chooser for the current theme. When the intent
 * carries a "SelectTheme" theme, the edit button calls applySelectedTheme. That method opens
 * MultiPartsActivity with request code 2007 or 2008, and either result switches the keyboard to
 * that theme and posts a ThemeChangedEvent one second later. Request code 1001 runs
 * onSharingTheme, which may grant diamonds through a Parse order and records the shared theme.
 */
package com.prilanor.fancykey.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.fancykey.emoji.keyboard.korean.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.AccountManager;
import com.prilanor.fancykey.controller.FancyThemeHelper;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.ParseCallback;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.controller.asset.ShareRecordRepository;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.event.ShareDialogEvent;
import com.prilanor.fancykey.event.ShareLayoutEvent;
import com.prilanor.fancykey.event.ThemeChangedEvent;
import com.prilanor.fancykey.core.LanguageManager;
import com.prilanor.fancykey.model.CommonTheme;
import com.prilanor.fancykey.model.Language;
import com.prilanor.fancykey.model.ParseOrder;
import com.prilanor.fancykey.model.ThemeStyle;
import com.prilanor.fancykey.util.ShareHelper;
import com.prilanor.fancykey.util.ToastUtils;
import com.rey.material.widget.EditText;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * 用于主面板的关闭及分享键盘,推广键盘使用
 *
 */
public class InputTestActivity extends Activity {
    /**
     * Read from the "SelectTheme" extra near the end of onCreate. It is null when the extra is
     * absent, which hides the edit button, and it is used by applySelectedTheme and by the
     * 2007/2008 result branch.
     */
    CommonTheme selectedTheme = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_test_dialog);
        // Must match the unregister in onDestroy, or the bus keeps a reference to a destroyed
        // activity.
        EventBus.getDefault().register(this);

        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // Lets the window shrink when the keyboard opens, so the test field stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Intent intent = getIntent();
        boolean showDialog = false;
        if (intent != null) {
            // showDialog stays false when there is no intent or no "showDialog" extra.
            showDialog = intent.getBooleanExtra("showDialog", false);
        }

        findViewById(R.id.tip_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check runs at click time, after selectedTheme has been assigned further down
                // in onCreate.
                if (selectedTheme != null) {
                    applySelectedTheme();
                }
            }
        });

        View shareTv = findViewById(R.id.share_iv);
        View googleInviteIv = findViewById(R.id.google_invite_iv);

        // Both buttons make the same call with the "shareLayout" tag, so they behave the same.
        shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareImageWithChooser((Context) InputTestActivity.this, SharedPreferenceManager.INSTANCE.getTheme(), "shareLayout");
            }
        });
        googleInviteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareImageWithChooser(InputTestActivity.this, SharedPreferenceManager.INSTANCE.getTheme(), "shareLayout");
            }
        });

        ServiceViewController serviceViewController = ((FancyApplication) getApplication()).getServiceViewController();
        // The swipe mode and tab are updated only when the keyboard service controller exists and
        // a language directory name is saved. That name gives the language's short name and its
        // saved layout.
        if (serviceViewController != null && !"".equals(SharedPreferenceManager.INSTANCE.getLanguage())) {
            Language lgs = LanguageManager.getInstance().getLanguageByDirName(SharedPreferenceManager.INSTANCE.getLanguage());
            serviceViewController.updateSwipeMode(lgs.getShortName(), SharedPreferenceManager.INSTANCE.getLayout(lgs.getDirName()));
            serviceViewController.selectTab(1, false);
        }

        if (showDialog) {
            // Posts a ThemeChangedEvent on the main thread one second after creation, only when
            // "showDialog" was true.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new ThemeChangedEvent());
                }
            }, 1000);
        }

        selectedTheme = (CommonTheme) getIntent().getSerializableExtra("SelectTheme");
        if (selectedTheme == null) {
            findViewById(R.id.edit_btn).setVisibility(View.GONE);
        }

        // The caller always receives RESULT_OK, however the screen is closed.
        setResult(Activity.RESULT_OK);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so coming back from another screen logs the entry again.
        LogEventManager.INSTANCE.intoInputTest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InputTestActivity");
        MobclickAgent.onResume(this);
        // Focus goes to the test field on each resume so that typing lands there.
        findViewById(R.id.test_et).requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InputTestActivity");
        MobclickAgent.onPause(this);

        // The test text is cleared on every pause; any failure, such as a view of another type, is
        // only logged.
        try {
            ((EditText) findViewById(R.id.test_et)).setText("");
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }

        // Hides the keyboard from whichever view has focus; any exception here is ignored.
        try {
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These branches do not check resultCode. 1001 starts the share reward with the page name
        // "Any", and 2007 and 2008 are the codes used by applySelectedTheme.
        if (requestCode == 1001) {
            onSharingTheme("Any", SharedPreferenceManager.INSTANCE.getTheme());
        } else if (requestCode == 2008 || requestCode == 2007) {
            ThemeManager.INSTANCE.changeTheme(selectedTheme.getName(),
                    ((FancyApplication) getApplicationContext()).getServiceViewController());
            // The one-second delay posts ThemeChangedEvent after changeTheme has been called.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new ThemeChangedEvent());
                }
            }, 1000);
        }

        // Only a result other than RESULT_OK for 1002 shows the send_failed toast.
        if (requestCode == 1002) {
            FkLog.log("google invite result code = " + resultCode);
            if (resultCode != RESULT_OK) {
                ToastUtils.showToastRes(this, R.string.send_failed);
            }
        }
    }

    /**
     * Both share events open the same chooser with the "shareDialog" tag.
     */
    public void onEvent(ShareDialogEvent event) {
        ShareHelper.shareImageWithChooser((Context) this, SharedPreferenceManager.INSTANCE.getTheme(), "shareDialog");

    }

    public void onEvent(ShareLayoutEvent event) {
        ShareHelper.shareImageWithChooser(this, SharedPreferenceManager.INSTANCE.getTheme(), "shareDialog");
    }

    /**
     * A reward is submitted only when share-to-earn is enabled, the theme has no share record, and
     * the share count is at most the limit. For example, with a limit of 3, a count of 3 still
     * qualifies and 4 does not.
     */
    private void onSharingTheme(String pagePackageName, final String theme) {
        FkLog.trace("onSharingTheme");
        // 处理分享逻辑
        if (ParseManager.INSTANCE.isShareToEarnDiamondEnable() && !ShareRecordRepository.hasShareRecord(theme)
                && AssetRepository.getShareCount2(this) <= ParseManager.INSTANCE.getShareToEarnDiamondLimit()) {
            AccountManager.INSTANCE.refreshAccount(this);
            // Read once and captured, so the success callback adds the same amount that was
            // written into the order.
            final int shareToEarnDiamondCount = ParseManager.INSTANCE.getShareToEarnDiamondCount();

            ParseOrder order = new ParseOrder();
            order.setType(true);
            order.setValues(shareToEarnDiamondCount);
            // The project text is built by concatenation. For page "Any" and theme "blue" it reads
            // {"shareTo": "Any","share": "blue"}.
            order.setProject("{\"shareTo\": \"" + pagePackageName + "\"," + "\"share\": \"" + theme + "\"}");
            ParseManager.INSTANCE.saveOrder(order, new ParseCallback() {
                @Override
                public void onResult(List<ParseObject> list) {
                    // On success the credits and share count go up, and a
                    // DiamondsChangedEvent(true) lets listening screens refresh the count.
                    AssetRepository.addCredits(shareToEarnDiamondCount);
                    AssetRepository.incrementShareCount();
                    EventBus.getDefault().post(new DiamondsChangedEvent(true));
                }

                @Override
                public void onError(ParseException exception) {
                    // Deleting the record on error lets a later share of this theme qualify again.
                    ShareRecordRepository.deleteShareRecord(theme);
                }
            });
        }
        // The theme is recorded whether or not a reward was submitted, so later shares of it fail
        // the hasShareRecord check.
        ShareRecordRepository.saveShareRecord(theme);
    }


    /**
     * Works in two ways, depending on whether the theme's JSON file exists. If it does, style, tap
     * effect, effect color and sound come from that theme, and the editor opens at
     * ExcludeBackground_Edit with 2007. If not, only the theme name and sound are set, and the
     * editor opens at Sound with 2008.
     */
    final void applySelectedTheme() {
        if (selectedTheme != null && selectedTheme.getName() != null) {
            if (hasThemeFile()) {
                FancyThemeHelper.INSTANCE.initStyleFromJson(new ThemeStyle(
                        selectedTheme.getIconUrl().substring("file://".length()),
                        selectedTheme.getPreviewUrl().substring("file://".length()),
                        selectedTheme.getName()));
                SharedPreferenceManager.INSTANCE.setCustomizeEffect(SharedPreferenceManager.INSTANCE.getTapFx(selectedTheme.getName()).getName());
                SharedPreferenceManager.INSTANCE.setCustomizeEffectTintColor(SharedPreferenceManager.INSTANCE.getTapFx(selectedTheme.getName()).getColor());
                SharedPreferenceManager.INSTANCE.setCustomizeSound(SharedPreferenceManager.INSTANCE.getSoundNameByTheme(selectedTheme.getName()));

                Intent intent = new Intent(this, MultiPartsActivity.class);
                intent.putExtra("MultiPartsActivity", MultiPartsActivity.EntryType.ExcludeBackground_Edit);
                startActivityForResult(intent, 2007);
                overridePendingTransition(R.anim.slide_from_left_to_right_enter, R.anim.slide_from_left_to_right_leave);
            } else {
                FancyThemeHelper.INSTANCE.setThemeName(selectedTheme.getName());
                SharedPreferenceManager.INSTANCE.setCustomizeSound(SharedPreferenceManager.INSTANCE.getSoundNameByTheme(selectedTheme.getName()));
                Intent intent = new Intent(this, MultiPartsActivity.class);
                intent.putExtra("MultiPartsActivity", MultiPartsActivity.EntryType.Sound);
                startActivityForResult(intent, 2008);
                overridePendingTransition(R.anim.slide_from_left_to_right_enter, R.anim.slide_from_left_to_right_leave);
            }
        }
    }

    /**
     * Needs selectedTheme to be non-null, since getThemeFile reads its name.
     */
    private boolean hasThemeFile() {
        return getThemeFile().exists();
    }

    /**
     * For the theme "blue" the path is externalThemeDir +
     * "android_portrait_blue/android_portrait_blue.json".
     */
    private File getThemeFile() {
        // externalThemeDir is joined without a separator, so it must already end with one for the
        // path to point inside that directory.
        String theme = "android_portrait_" + selectedTheme.getName();
        String path = AppConstants.externalThemeDir + theme + File.separator;
        return new File(path + theme + ".json");
    }


}
