/*
 * Drives the theme preview dialog for a ThemeBaseFragment. showThemeDialog builds a MainDialog for
 * a theme and either passes the theme straight to the fragment's own handleThemeClick or shows
 * options to download, buy, share or try it, and onClick routes the dialog's buttons. The private
 * handleThemeClick either buys a locked theme or switches the dialog to a progress view and lets
 * ThemeDownloadCallback start a download, whose handler installs the archive through
 * InstallThemeTask and saveThemeResources. The theme and dialog fields are set by showThemeDialog
 * and read by onClick and the helper classes, so they always describe the last theme shown.
 */
package com.prilanor.fancykey.view;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.event.AccountEvent;
import com.prilanor.fancykey.event.ThemeOpenEvent;
import com.prilanor.fancykey.containing.dialog.ImageType;
import com.prilanor.fancykey.containing.dialog.MainDialog;
import com.prilanor.fancykey.controller.FancyThemeHelper;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.ChestContentBean;
import com.prilanor.fancykey.model.CommonTheme;
import com.prilanor.fancykey.model.ParseExtraInfo;
import com.prilanor.fancykey.model.TapFxBean;
import com.prilanor.fancykey.model.ThemeStyle;
import com.prilanor.fancykey.util.CharacterUtils;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.util.AppLinkUtils;
import com.prilanor.fancykey.util.FileUtils;
import com.prilanor.fancykey.util.LuckyChestUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ThemePreviewPresenter implements View.OnClickListener, ThemeDialogController {
    ThemeBaseFragment fragment;
    /**
     * At most one dialog is kept. showThemeDialog dismisses the previous one before replacing it,
     * and the helper classes close it through this field.
     */
    MainDialog dialog;
    CommonTheme theme;
    /**
     * Set only when the dialog shows a price for a locked theme. It is then handed to
     * purchaseTheme, so the purchase uses the same discount chest.
     */
    private ChestContentBean chestContent;

    public ThemePreviewPresenter(ThemeBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showThemeDialog(CommonTheme theme) {
        // The dialog needs the fragment's activity, which is only present while the fragment is
        // added. Otherwise the call does nothing.
        if (fragment.isAdded()) {
            this.theme = theme;
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = new MainDialog(fragment.getActivity());
            dialog.setTitleText(theme.getDisplayName());
            boolean needDownload = false;
            // Types 0 and 2 load the preview from its URL. Type 1 prefers a cached PNG in
            // previewDir and is the only type that can require a download, which happens when
            // isThemeCover says so. Other types set no image and need no download.
            switch (theme.getType()) {
                case 0:
                    ThemeManager.INSTANCE.initOfficialPreview(fragment.getActivity(), theme.getName());
                    //背景图设置
                    dialog.setPicUrl(theme.getPreviewUrl());
                    dialog.setImageType(ImageType.OFFICIAL);
                    break;
                case 1:
                    if (new File(AppConstants.previewDir + theme.getName() + ".png").exists()) {
                        dialog.setPicUrl("file://" + AppConstants.previewDir + theme.getName() + ".png");
                    } else {
                        dialog.setPicUrlAndName(theme.getPreviewUrl(), theme.getName());
                    }
                    if (ThemeManager.INSTANCE.isThemeCover(fragment.getActivity(), theme.getName())) {
                        needDownload = true;
                    }
                    dialog.setImageType(ImageType.OFFICIAL);
                    break;
                case 2:
                    dialog.setTitleText(fragment.getActivity().getString(R.string.apply_theme));
                    dialog.setPicUrl(theme.getPreviewUrl());
                    dialog.setImageType(ImageType.CUSTOMIZE);
                    break;
            }
            final String themeName = theme.getName();
            boolean hasRedirectUrl = DeviceInfo.hasSlaveRedirectUrl(themeName);

            final String packageStr = DeviceInfo.getSlavePackageName(themeName);

            // True if any one of three conditions holds: the theme is not flagged locked,
            // isThemeLocked returns false, or the theme costs zero diamonds.
            boolean isUnlockOrFree = !theme.isLocked() || !AssetRepository.isThemeLocked(theme.getName(), fragment.getActivity()) || theme.getDiamondPrice() == 0;

            // A theme that has a redirect URL, whose package is installed, and that is unlocked or
            // free skips the dialog. The dialog is built but never shown, and the theme goes to
            // the fragment's handler.
            if (hasRedirectUrl && DeviceInfo.hasPackage(fragment.getActivity(), packageStr) && isUnlockOrFree) {
                fragment.handleThemeClick(theme);
                return;
            }

            // Themes without extra info get an empty video URL.
            dialog.setVideoUrl(theme.getExtraInfo() != null ? theme.getExtraInfo().getVideoPreviewURL() : "");
            dialog.setVideoListener(this);

            // When no download is needed, the dialog is not shown either. The fragment's
            // handleThemeClick runs on a later pass of the main looper through ThemeRetryTask,
            // with the theme captured now.
            if (! needDownload) {
                new Handler().post(new ThemeRetryTask(this, theme));
                return;
            }

            // A downloadable theme has three states. If it is already downloading, the dialog
            // shows progress and a cancel action. If it is unlocked or free, it offers a download.
            // If it is locked, it offers a priced download plus share or try options.
            if (fragment.getDownloadingThemeMap().containsKey(theme.getName())) {
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelListener(this);
                dialog.setShowProgress(true);
            } else if (isUnlockOrFree) {
                dialog.setDownloadText(fragment.getString(R.string.download));
                dialog.setDownloadListener(this);
                dialog.setEarnListener(null);
                // Clearing the lock flag makes the private handleThemeClick take its download
                // branch, not its purchase branch, when Download is tapped.
                theme.setLocked(false);
                dialog.setSubtitleText(theme.getPackageSize());
            } else {
                // Share-to-unlock appears for themes whose extra-info share value is "ABC" when
                // ParseManager's type is 1, and for every locked theme when the type is 2.
                if (theme.getExtraInfo() != null && "ABC".equals(theme.getExtraInfo().getShare()) && ParseManager.INSTANCE.getShareToUnlockType() == 1) { //abc
                    dialog.setHotShareText(fragment.getString(R.string.share_to_share));
                    dialog.setHotShareListener(this);
                }
                if (ParseManager.INSTANCE.getShareToUnlockType() == 2) {
                    dialog.setHotShareText(fragment.getString(R.string.share_to_share));
                    dialog.setHotShareListener(this);
                }
                //set chest discount
                chestContent = LuckyChestUtils.getBestDiscountChest(fragment.getActivity(), 4);
                int priceWithDiscount = theme.getDiamondPrice();
                if (chestContent != null)
                    priceWithDiscount *= (chestContent.getDisNum() / 100);

                CharSequence downloadStr = CharacterUtils.getPriceText(fragment.getActivity(), priceWithDiscount, chestContent);
                dialog.setDownloadText(downloadStr);
                dialog.setDownloadListener(this);

                // The theme is locked here, so the early redirect did not fire. Try hands the
                // theme name to openTheme, which launches the linked package or opens its app
                // page.
                if (hasRedirectUrl) {
                    dialog.setHaveTryText(fragment.getString(R.string.have_a_try));
                    dialog.setHaveTryListener(new TryThemeListener(this, themeName));
                }
            }
            dialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public MainDialog getDialog() {
        return this.dialog;
    }

    /**
     * Each button id from the dialog (video, ok, share-to-unlock, download, edit-sound, share and
     * cancel) leads to its own action, and any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_btn:
                // The video is only offered when a network is up, and VideoPreviewCallback opens
                // it after the save-traffic prompt is confirmed.
                if (! DeviceInfo.isNetworkAvailable(fragment.getContext())) {
                        Toast.makeText(fragment.getContext(), fragment.getContext().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                        break;
                    }

                fragment.showSaveNetWorkTrafficDialog(new VideoPreviewCallback(this));
                break;
            case R.id.ib_ok:
                fragment.handleThemeClick(theme);
                break;
            case R.id.ib_hot_share: // share to unlock
                if (theme != null) {
                    // In ContainingActivity this opens a share dialog. In OfficialThemesActivity
                    // it closes the dialog, posts ThemeOpenEvent with the theme name and finishes
                    // the activity. Other hosts get nothing.
                    if (fragment.getActivity() instanceof ContainingActivity) {
                        LogEventManager.INSTANCE.shareToUnlock("ClickShareToUnlockButton");
                        fragment.showShareDialog(theme.getName());
                    } else if (fragment.getActivity() instanceof OfficialThemesActivity) {
                        dismissDialog();
                        EventBus.getDefault().post(new ThemeOpenEvent(theme.getName()));
                        fragment.getActivity().finish();
                    }
                }
                break;
            case R.id.ib_download:
                handleThemeClick(theme);
                break;
            case R.id.ib_edit_sound:
                // The dialog is closed before the editor opens, even when the checks below fail.
                dismissDialog();
                if (theme != null && theme.getName() != null && fragment.isAdded()) {

                            // If the theme's portrait JSON exists on external storage, the full
                            // editor opens without the background part, seeded with the theme's
                            // stored tap effect, tint and sound. Otherwise only the sound editor
                            // opens.
                            if (isThemeDownloaded()) {
                                FancyThemeHelper.INSTANCE.initStyleFromJson(new ThemeStyle(theme.getIconUrl().substring(7), theme.getPreviewUrl().substring(7), theme.getName()));
                                SharedPreferenceManager.INSTANCE.setCustomizeEffect(SharedPreferenceManager.INSTANCE.getTapFx(theme.getName()).getName());
                                SharedPreferenceManager.INSTANCE.setCustomizeEffectTintColor(SharedPreferenceManager.INSTANCE.getTapFx(theme.getName()).getColor());
                                SharedPreferenceManager.INSTANCE.setCustomizeSound(SharedPreferenceManager.INSTANCE.getSoundNameByTheme(theme.getName()));
                                Intent intent = new Intent(fragment.getActivity(), MultiPartsActivity.class);
                                intent.putExtra("MultiPartsActivity", MultiPartsActivity.EntryType.ExcludeBackground_Edit);
                                // This request is started from the activity, so the result of 2007
                                // goes to the activity. Request 2008 below is started from the
                                // fragment, so its result returns to the fragment.
                                fragment.getActivity().startActivityForResult(intent, 2007);
                                fragment.getActivity().overridePendingTransition(R.anim.slide_from_left_to_right_enter, R.anim.slide_from_left_to_right_leave);
                            } else {
                                FancyThemeHelper.INSTANCE.setThemeName(theme.getName());
                                SharedPreferenceManager.INSTANCE.setCustomizeSound(SharedPreferenceManager.INSTANCE.getSoundNameByTheme(theme.getName()));
                                Intent intent = new Intent(fragment.getActivity(), MultiPartsActivity.class);
                                intent.putExtra("MultiPartsActivity", MultiPartsActivity.EntryType.Sound);
                                fragment.startActivityForResult(intent, 2008);
                                fragment.getActivity().overridePendingTransition(R.anim.slide_from_left_to_right_enter, R.anim.slide_from_left_to_right_leave);
                            }
                        }
                break;
            case R.id.ib_share:
                EventBus.getDefault().post(new AccountEvent(theme.getName()));
                dismissDialog();
                break;
            case R.id.ib_cancel:
                // A running download is cancelled before the dialog closes; otherwise cancel only
                // closes the dialog.
                if(fragment.isDownloading()){
                    fragment.cancelDownload(theme);
                }
                dismissDialog();
                break;
        }

    }

    /**
     * Acts only for names that have a redirect URL. It launches the installed package at the given
     * MainActivity class, or opens the package's app page when the package is missing, and then
     * closes the dialog. Without a redirect URL nothing happens.
     */
    final void openTheme(final String themeName, BaseFragment fragment) {
        final String packageStr = DeviceInfo.getSlavePackageName(themeName);
        if (DeviceInfo.hasSlaveRedirectUrl(themeName)) {
            if (DeviceInfo.hasPackage(fragment.getActivity(), packageStr)) {
                AppLinkUtils.launchApp(fragment.getActivity(), packageStr, "com.prilanor.fancykey.view.MainActivity");
            } else {
                AppLinkUtils.openAppPage(fragment.getActivity(), packageStr);
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * Requires a network. A locked theme is bought when the user's diamond balance covers its
     * price; otherwise an earn dialog points to the diamonds center. An unlocked theme turns the
     * dialog into a progress view, and the fragment's save-traffic prompt comes before
     * ThemeDownloadCallback starts the download.
     */
    private void handleThemeClick(CommonTheme theme) {

        if (!DeviceInfo.isNetworkAvailable(fragment.getContext())) {
            Toast.makeText(fragment.getContext(), fragment.getContext().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        } else {
            if (theme.isLocked()) {
                if (DeviceInfo.isNetworkAvailable(fragment.getActivity())) {
                    if (AssetRepository.getCredits2(fragment.getActivity()) >= theme.getDiamondPrice()) {
                        fragment.purchaseTheme(theme, chestContent);
                    } else {
                        MainDialog.showEarnDialog(fragment.getActivity(),
                                fragment.getString(R.string.not_enough_diamonds), new GoToContainingListener(this));
                    }
                } else {
                    if (fragment.getActivity() != null) {
                        MainDialog.showNoticeDialog(fragment.getActivity(), fragment.getString(R.string.network_not_connected));
                    }
                }
            } else {
                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(true);
                    // All action buttons are hidden and only cancel is shown, so the one choice
                    // left during the download is ib_cancel, which onClick handles.
                    dialog.getOkButton().setVisibility(View.GONE);
                    dialog.getDownloadButton().setVisibility(View.GONE);
                    dialog.getEarnButton().setVisibility(View.GONE);
                    dialog.getShareButton().setVisibility(View.GONE);
                    dialog.getHaveTryButton().setVisibility(View.GONE);

                    dialog.getCancelButton().setVisibility(View.VISIBLE);
                    dialog.getCancelButton().setOnClickListener(this);
                    dialog.getThemeProgressBar().setVisibility(View.VISIBLE);
                    dialog.getSubtitleView().setVisibility(View.VISIBLE);
                    dialog.getSubtitleView().setText(theme.getPackageSize());

                    if (fragment.getActivity() != null) {
                        fragment.showSaveNetWorkTrafficDialog(new ThemeDownloadCallback(this, theme));
                    }
                }
            }

        }
    }

    /**
     * Called by InstallThemeTask on a background thread after unzipping. Each resource folder
     * under themeDirPath is copied to its shared location only when the extra info names that
     * resource. Every resource except the font also records its name for this theme in
     * SharedPreferenceManager. Null extra info copies nothing.
     */
    final void saveThemeResources(ParseExtraInfo parseExtraInfo, String filesDirPath, String themeDirPath, String themeName) {
        // themeDirPath ends with a separator, so for <files>/theme/ these become
        // <files>/theme/font, <files>/theme/sound and so on.
        String fontDir = themeDirPath + "font";
        String soundDir = themeDirPath + "sound";
        String tapFxDir = themeDirPath + "tapFx";
        String swipeDir = themeDirPath + "swipe";
        String bgFxDir = themeDirPath + "bgFx";
        if (parseExtraInfo != null) {
            if (!TextUtils.isEmpty(parseExtraInfo.getFontName())) {
                FileUtils.copyDirectory(fontDir, AppConstants.fontDir);
            }
            if (!TextUtils.isEmpty(parseExtraInfo.getSoundName())) {
                // Sound goes under the files directory passed in, while the other resources go to
                // AppConstants directories.
                FileUtils.copyDirectory(soundDir, filesDirPath + "sound");
                SharedPreferenceManager.INSTANCE.setSoundName(themeName, parseExtraInfo.getSoundName());
            }
            if (!TextUtils.isEmpty(parseExtraInfo.getTapFxName())) {
                FileUtils.copyDirectory(tapFxDir, AppConstants.tapFxDir);
                SharedPreferenceManager.INSTANCE.setTapFx(themeName, new TapFxBean(parseExtraInfo.getTapFxName(), 0).toString());
            }
            if (!TextUtils.isEmpty(parseExtraInfo.getSwipeName())) {
                FileUtils.copyDirectory(swipeDir, AppConstants.swipeDir);
                SharedPreferenceManager.INSTANCE.setSwipe(themeName, parseExtraInfo.getSwipeName());
            }

            if (!TextUtils.isEmpty(parseExtraInfo.getBgFxName())) {
                FileUtils.copyDirectory(bgFxDir, AppConstants.bgFxDir);
                SharedPreferenceManager.INSTANCE.setBgFx(themeName, parseExtraInfo.getBgFxName());
            }
        }
    }

    /**
     * True once the unzipped portrait JSON exists. The theme field must be non-null.
     */
    private boolean isThemeDownloaded() {
            final File jsonFile = getThemeJsonFile();
            if(jsonFile.exists()){
                return true;
            }
        return false;
    }

    /**
     * For a theme named neon, the path is externalThemeDir +
     * android_portrait_neon/android_portrait_neon.json.
     */
    private File getThemeJsonFile() {
            String folderName = "android_portrait_" + theme.getName();
            String folderPath = AppConstants.externalThemeDir + folderName + File.separator;
            final File jsonFile = new File(folderPath + folderName + ".json");
            return jsonFile;
    }

}
