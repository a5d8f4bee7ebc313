/*
 * Shows the user's customised themes in a five-column grid. A second grid of the same shape is
 * used to select themes and delete them. Tapping a theme leads to showThemeDialog, which reads
 * selectedTheme and builds a preview dialog whose buttons depend on the theme type, its lock state
 * and the diamond balance. The activity is the click listener for those dialog buttons: apply,
 * edit, share and video. The edit paths open MultiPartsActivity. When request 2007 returns OK, the
 * list is reloaded and the dialog reopens for the same theme.
 */
package com.prilanor.fancykey.view;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.CoverDismissEvent;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.containing.dialog.EnableKeyboardDialog;
import com.prilanor.fancykey.containing.dialog.MainDialog;
import com.prilanor.fancykey.containing.dialog.ImageType;
import com.prilanor.fancykey.containing.official.GridSpacingItemDecoration;
import com.prilanor.fancykey.controller.FancyThemeHelper;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.controller.asset.ShareRecordRepository;
import com.prilanor.fancykey.model.CommonTheme;
import com.prilanor.fancykey.model.ThemeStyle;
import com.prilanor.fancykey.util.AppLinkUtils;
import com.prilanor.fancykey.util.DeviceInfo;
import com.rey.material.widget.Button;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoreCustomizedThemeActivity extends CommonActivity implements View.OnClickListener {

    //Using
    private RecyclerView themeRecycler;
    //Editing
    private RecyclerView editRecycler;
    private FrameLayout shareLayout;
    private View coverView;
    /**
     * Replaced by loadThemes and reloadThemes. setEditMode reads it to decide whether the remove
     * bar is shown.
     */
    List<CommonTheme> themes = new ArrayList<>();
    private RelativeLayout removeLayout;
    private ImageView removeIcon;
    private Button cancelButton;
    private Button deleteButton;

    /**
     * Shared by both grid layout managers and both spacing decorations, so the two grids line up.
     */
    private int columnCount = 5;
    private int spacing;
    private boolean includeEdge = true;
    ThemeAdapter themeAdapter = new ThemeAdapter(this);
    MoreCustomizedThemeAdapter editAdapter = new MoreCustomizedThemeAdapter(this);
    /**
     * Must be set before showThemeDialog or a dialog button handler runs, because they read its
     * fields.
     */
    CommonTheme selectedTheme;

    private MainDialog previewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_customize_themes);
        // Set at creation so that every exit reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        initViews();
        //defer loading to the next main-thread message
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadThemes();
                setupRecyclers();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.customized_themes));
        }

        themeRecycler = (RecyclerView) findViewById(R.id.recycler);
        editRecycler = (RecyclerView) findViewById(R.id.edit_recycler);
        shareLayout = (FrameLayout) findViewById(R.id.share_to);
        coverView = findViewById(R.id.cover_view);
        removeLayout = (RelativeLayout) findViewById(R.id.remove_layout);
        removeIcon = (ImageView) findViewById(R.id.remove_iv);
        cancelButton = (Button) findViewById(R.id.cancle_btn);
        deleteButton = (Button) findViewById(R.id.delete_btn);
        // Shown at first. Leaving edit mode hides it again when the list is empty.
        removeLayout.setVisibility(View.VISIBLE);
    }

    final void loadThemes() {
        spacing = getResources().getDimensionPixelSize(R.dimen.spacing12);
        removeIcon.setColorFilter(ContextCompat.getColor(this, R.color.theme_tint));
        themes = ThemeManager.INSTANCE.getCustomizeThemes();
    }

    final void setupRecyclers() {
        GridLayoutManager themeLayoutManager = new GridLayoutManager(this, columnCount, GridLayoutManager.VERTICAL, false);
        themeRecycler.setLayoutManager(themeLayoutManager);
        themeRecycler.setHasFixedSize(true);
        themeRecycler.addItemDecoration(new GridSpacingItemDecoration(this, columnCount, spacing, includeEdge));
        themeRecycler.setAdapter(themeAdapter);

        GridLayoutManager editLayoutManager = new GridLayoutManager(this, columnCount, GridLayoutManager.VERTICAL, false);
        editRecycler.setLayoutManager(editLayoutManager);
        editRecycler.setHasFixedSize(true);
        editRecycler.addItemDecoration(new GridSpacingItemDecoration(this, columnCount, spacing, includeEdge));
        editRecycler.setAdapter(editAdapter);

        removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(true);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing an empty list clears every selection before the grid redraws and edit
                // mode ends.
                editAdapter.setSelectedThemeNames(new ArrayList<String>());
                editAdapter.notifyDataSetChanged();
                setEditMode(false);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the themes from storage first and then from each adapter's data. The
                // themes field is not changed here, so setEditMode decides the remove bar's
                // visibility from the list loaded earlier.
                List<String> selectedThemes = editAdapter.getSelectedThemeNames();
                ThemeManager.INSTANCE.deleteCustomizeThemes(selectedThemes);
                editAdapter.removeThemesByName(selectedThemes);
                editAdapter.notifyDataSetChanged();
                themeAdapter.removeThemes(selectedThemes);
                refreshAdapters();
                setEditMode(false);
            }
        });
        // Posts a DiamondsChangedEvent on the default EventBus once both grids are set up.
        EventBus.getDefault().post(new DiamondsChangedEvent(true));
    }

    final void showThemeDialog() {
        // A new dialog is built only when none is on screen, so repeated taps don't stack dialogs.
        if (previewDialog == null || !previewDialog.isShowing()) {
            previewDialog = new MainDialog(this);
            previewDialog.setTitleText(selectedTheme.getDisplayName());
            boolean needDownload = false;
            // Type 2 replaces the title with the apply label and uses a customised preview. Type 0
            // sets up an official preview first. Type 1 prefers a local PNG and can need a
            // download. Any other type sets no picture and never needs a download.
            switch (selectedTheme.getType()) {
                case 2:
                    previewDialog.setTitleText(getString(R.string.apply_theme));
                    previewDialog.setPicUrl(selectedTheme.getPreviewUrl());
                    previewDialog.setImageType(ImageType.CUSTOMIZE);
                    break;
                case 0:
                    ThemeManager.INSTANCE.initOfficialPreview(this,selectedTheme.getName());
                    previewDialog.setPicUrl(selectedTheme.getPreviewUrl());
                    previewDialog.setImageType(ImageType.OFFICIAL);
                    break;
                case 1:
                    if(new File(AppConstants.previewDir+selectedTheme.getName()+".png").exists()){
                        previewDialog.setPicUrl("file://"+AppConstants.previewDir+selectedTheme.getName()+".png");
                    }else{
                        previewDialog.setPicUrlAndName(selectedTheme.getPreviewUrl(),selectedTheme.getName());
                    }
                    needDownload = ThemeManager.INSTANCE.isThemeCover(this, selectedTheme.getName());
                    previewDialog.setImageType(ImageType.OFFICIAL);
                    break;
            }
            // Uses an empty string when the theme has no extra info.
            previewDialog.setVideoUrl(selectedTheme.getExtraInfo()!= null ? selectedTheme.getExtraInfo().getVideoPreviewURL() : "");
            previewDialog.setVideoListener(this);
            if (needDownload) {
                // Example at price 30: with 20 credits the dialog shows "30 Diamonds" and an earn
                // button that opens the diamonds centre. With 50 credits it shows the unlock label
                // formatted with 30. An unlocked theme, or a price of 0 or less, just gets the
                // download label.
                if (!selectedTheme.isLocked() || selectedTheme.getDiamondPrice() <= 0) {
                    previewDialog.setDownloadText(getString(R.string.download));
                    previewDialog.setEarnListener(null);
                } else {
                    if (AssetRepository.getCredits2(this) < selectedTheme.getDiamondPrice()) {
                        previewDialog.setSubtitleText(selectedTheme.getDiamondPrice() + " Diamonds");
                        previewDialog.setEarnText(getString(R.string.earn_diamond));
                        previewDialog.setEarnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openDiamondsCenter();
                            }
                        });
                    } else {
                        previewDialog.setDownloadText(String.format(getString(R.string.unlock), selectedTheme.getDiamondPrice()));
                    }
                }
                previewDialog.setDownloadListener(this);
                previewDialog.show();
            } else {
                previewDialog.setOkText(getString(R.string.apply));
                previewDialog.setOkListener(this);
                previewDialog.setEditSoundText(getEditButtonText());
                previewDialog.setEditSoundListener(this);
                previewDialog.setShareText(getString(R.string.label_share));
                previewDialog.setShareListener(this);
                previewDialog.show();
                // Called after show. The share button is turned on only when share-to-earn is
                // enabled and this theme name has no share record yet.
                previewDialog.updateShareButton(ParseManager.INSTANCE.isShareToEarnDiamondEnable() && !ShareRecordRepository.hasShareRecord(selectedTheme.getName()));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The cover is hidden before going back, so the back handler goes straight to
                // finishing.
                onEvent(new CoverDismissEvent());
                this.onBackPressed();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_ok:
                applyTheme();
                break;
            case R.id.ib_edit_sound:
                // If the theme's JSON config exists, its style and its saved tap effect, tint and
                // sound are copied into the customise settings for full editing (request 2007).
                // Otherwise only the sound is loaded for sound editing (request 2008).
                if (previewDialog != null) previewDialog.dismiss();
                if (selectedTheme != null && selectedTheme.getName() != null) {
                    if (hasCustomThemeFile()) {
                        FancyThemeHelper.INSTANCE.initStyleFromJson(new ThemeStyle(selectedTheme.getIconUrl().substring(7),selectedTheme.getPreviewUrl().substring(7),selectedTheme.getName()));
                        SharedPreferenceManager.INSTANCE.setCustomizeEffect(SharedPreferenceManager.INSTANCE.getTapFx(selectedTheme.getName()).getName());
                        SharedPreferenceManager.INSTANCE.setCustomizeEffectTintColor(SharedPreferenceManager.INSTANCE.getTapFx(selectedTheme.getName()).getColor());
                        SharedPreferenceManager.INSTANCE.setCustomizeSound(SharedPreferenceManager.INSTANCE.getSoundNameByTheme(selectedTheme.getName()));
                        Intent intent = new Intent(MoreCustomizedThemeActivity.this, MultiPartsActivity.class);
                        intent.putExtra(MultiPartsActivity.class.getSimpleName(), MultiPartsActivity.EntryType.ExcludeBackground_Edit);
                        startActivityForResult(intent, 2007);
                        overridePendingTransition(R.anim.slide_from_left_to_right_enter, R.anim.slide_from_left_to_right_leave);
                    } else {
                        FancyThemeHelper.INSTANCE.setThemeName(selectedTheme.getName());
                        SharedPreferenceManager.INSTANCE.setCustomizeSound(SharedPreferenceManager.INSTANCE.getSoundNameByTheme(selectedTheme.getName()));
                        Intent intent = new Intent(MoreCustomizedThemeActivity.this, MultiPartsActivity.class);
                        intent.putExtra(MultiPartsActivity.class.getSimpleName(), MultiPartsActivity.EntryType.Sound);
                        startActivityForResult(intent, 2008);
                        overridePendingTransition(R.anim.slide_from_left_to_right_enter, R.anim.slide_from_left_to_right_leave);
                    }
                }
                break;
            case R.id.iv_video_btn:
                String videoUrl = null;
                // Any exception while reading the URL, such as missing extra info, is logged and
                // leaves the URL null, so nothing is launched.
                try{
                     videoUrl = selectedTheme.getExtraInfo().getVideoPreviewURL();
                } catch (Exception e){
                    FkLog.error(e.getLocalizedMessage());
                }

                if (!TextUtils.isEmpty(videoUrl)){
                    try {
                        startActivity(AppLinkUtils.createViewIntent(videoUrl));
                    } catch (Exception e) {
                        FkLog.error(e.getLocalizedMessage());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With the cover visible, Back only dismisses it and the activity stays open.
        if (coverView.isShown()) {
            onEvent(new CoverDismissEvent());
        } else {
            finish();
            overridePendingTransition(R.anim.slide_from_right_to_left_enter, R.anim.slide_from_right_to_left_leave);
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful 2007 result is acted on. Results for 2005 and 2008 are ignored here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2007:
                    reloadThemes();
                    break;
            }
        }
    }

    private String getEditButtonText() {
        boolean customThemeFileExist = hasCustomThemeFile();
        // The edit label is chosen when a config file exists; otherwise the edit-sound label is
        // used.
        return customThemeFileExist ? getString(R.string.edit_btn_txt) : getString(R.string.edit_sound_btn_txt);
    }

    private boolean hasCustomThemeFile() {
        return getThemeConfigFile().exists();
    }

    private File getThemeConfigFile() {
        // For example, theme "abc" gives externalThemeDir +
        // "android_portrait_abc/android_portrait_abc.json".
        String themeName = "android_portrait_" + selectedTheme.getName();
        String configPath = AppConstants.externalThemeDir + themeName + File.separator;
        String fileName = themeName + ".json";
        return new File(configPath + fileName);
    }

    private void applyTheme() {
        if (previewDialog != null) previewDialog.dismiss();
        if (selectedTheme != null && selectedTheme.getName() != null) {
            // The theme change needs the application's service view controller, so it only works
            // with FancyApplication as the application context.
            ThemeManager.INSTANCE.changeTheme(selectedTheme.getName(), ((FancyApplication)getApplicationContext()).getServiceViewController());
        }
        refreshAdapters();
        // When this keyboard isn't the default input method, a dialog is shown and a
        // select-keyboard broadcast is sent. Otherwise the input test screen opens with request
        // 2005.
        if (!DeviceInfo.isDefaultInputMethodSelected(this)) {
            showDialog();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(EnableKeyboardDialog.SELECT_KEYBOARD_ACTION));
        } else {
            startActivityForResult(new Intent(this, InputTestActivity.class), 2005);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Refreshes only the normal grid. Callers refresh the edit grid themselves.
     */
    final void refreshAdapters() {
        if (themeAdapter != null) {
            themeAdapter.notifyDataSetChanged();
        }
    }

    private void setEditMode(boolean isEditMode) {
        if (isEditMode) {
            themeRecycler.setVisibility(View.GONE);
            editRecycler.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            removeIcon.setVisibility(View.GONE);
        } else {
            themeRecycler.setVisibility(View.VISIBLE);
            editRecycler.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            removeIcon.setVisibility(View.VISIBLE);
            // Shown only after edit mode ends, and hidden when there are no themes left to remove.
            removeLayout.setVisibility(themes == null || themes.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Hides the cover and slides the share panel down by its own height over 100 ms.
     */
    public void onEvent(CoverDismissEvent event) {
        coverView.setVisibility(View.GONE);
        ObjectAnimator.ofFloat(shareLayout, "translationY", shareLayout.getHeight()).setDuration(100).start();
    }

    private void reloadThemes() {
        themes = ThemeManager.INSTANCE.getCustomizeThemes();
        refreshAdapters();
        if (themes != null && !themes.isEmpty()) {
            for (int i = 0; i < themes.size(); i++) {
                // Picks the fresh entry with the same name so the reopened dialog shows the edited
                // data. If no name matches, the old object stays.
                if (themes.get(i).getName().equals(selectedTheme.getName())) {
                    selectedTheme = themes.get(i);
                    break;
                }
            }
            // The dialog reopens after a 200 ms delay, and only when the reloaded list is not
            // empty.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showThemeDialog();
                }
            }, 200);
        }
    }

}
