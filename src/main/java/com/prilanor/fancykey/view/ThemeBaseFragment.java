/*
 * Base for fragments that apply, purchase and cancel downloads of themes. applyTheme switches the
 * theme through ThemeManager, then either prompts to enable the keyboard or opens
 * InputTestActivity. purchaseTheme shows a blocking progress dialog, refreshes the account and
 * fetches assets with a ThemePurchaseCallback. That callback and its follow-ups read
 * progressDialog and getDialog and call back into onThemeUnlocked and applyTheme. Dialog work is
 * delegated to a ThemePreviewPresenter created in onCreate, so the dialog methods need onCreate to
 * have run.
 */
package com.prilanor.fancykey.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.containing.dialog.EnableKeyboardDialog;
import com.prilanor.fancykey.containing.dialog.IndeterminateProgressDialog;
import com.prilanor.fancykey.containing.dialog.MainDialog;
import com.prilanor.fancykey.controller.AccountManager;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.model.ChestContentBean;
import com.prilanor.fancykey.model.CommonTheme;
import com.prilanor.fancykey.model.TapFxBean;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.util.ZipUtils;

import java.util.List;

public abstract class ThemeBaseFragment extends BaseFragment {

    /**
     * Set in onCreate; the dialog methods throw NullPointerException before that.
     */
    private ThemeDialogController themeDialogController;
    /**
     * Package-visible so that the purchase callbacks can dismiss it; null until the first
     * purchaseTheme call.
     */
    IndeterminateProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeDialogController = new ThemePreviewPresenter(this);
    }

    public abstract boolean isReady();

    /**
     * OrderResultCallback calls this after a successful purchase; applyTheme calls onThemeApplied
     * after switching.
     */
    public abstract void onThemeUnlocked();

    public abstract void onThemeApplied();

    public void showThemeDialog(CommonTheme commonTheme) {
        themeDialogController.showThemeDialog(commonTheme);
    }

    public void dismissDialog() {
        themeDialogController.dismissDialog();
    }

    public MainDialog getDialog() {
        return themeDialogController.getDialog();
    }

    public void handleThemeClick(final CommonTheme commonTheme) {
        applyTheme(commonTheme, false);
    }

    /**
     * Synchronized on this fragment, so overlapping calls run one after another. The dialog is
     * dismissed even when the fragment is no longer added.
     */
    public synchronized void applyTheme(final CommonTheme commonTheme, boolean onTimer) {
        dismissDialog();
        if (!isAdded()) {
            return;
        }
        // A null name skips the switch, but onThemeApplied and the keyboard check below still run.
        if (null != commonTheme.getName()) {
            List<CommonTheme> parseThemes = ThemeManager.INSTANCE.getParseThemes(getActivity());
            // The slave resource path is used only when the theme has a slave redirect URL and is
            // not among the Parse themes.
            if (DeviceInfo.hasSlaveRedirectUrl(commonTheme.getName()) && !parseThemes.contains(commonTheme)) {
                ThemeManager.INSTANCE.changeThemeWithSlaveRes(commonTheme.getName(), ((FancyApplication) getActivity().getApplicationContext())
                        .getServiceViewController());
            } else {
                // Sound and tap effect preferences are saved under the theme name before
                // changeTheme; the tap effect is stored as the string form of a TapFxBean with 0.
                if (null != commonTheme.getExtraInfo()) {
                    if (!TextUtils.isEmpty(commonTheme.getExtraInfo().getSoundName())) {
                        SharedPreferenceManager.INSTANCE.setSoundName(commonTheme.getName(), commonTheme.getExtraInfo().getSoundName());
                    }

                    if (!TextUtils.isEmpty(commonTheme.getExtraInfo().getTapFxName())) {
                        SharedPreferenceManager.INSTANCE.setTapFx(commonTheme.getName(), new TapFxBean(commonTheme.getExtraInfo().getTapFxName(), 0).toString());
                    }
                }
                ThemeManager.INSTANCE.changeTheme(commonTheme.getName(), ((FancyApplication) getActivity().getApplicationContext()).getServiceViewController());
            }
        }

        onThemeApplied();
        // If this keyboard is not the default input method, a CommonActivity host shows its dialog
        // and a local SELECT_KEYBOARD_ACTION broadcast is sent. Otherwise the preview starts.
        if (!DeviceInfo.isDefaultInputMethodSelected(getActivity())) {
            if (getActivity() instanceof CommonActivity) {
                ((CommonActivity) getActivity()).showDialog();
            }
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                    new Intent(EnableKeyboardDialog.SELECT_KEYBOARD_ACTION));
        } else {
            // The preview opens only while resumed, so a theme applied in the background does not
            // start an activity.
            if (isResumed()) {
                Intent intent = new Intent(getContext(), InputTestActivity.class);
                // The theme travels as an intent extra, and onTimer is passed as showDialog.
                intent.putExtra("SelectTheme", commonTheme);
                intent.putExtra("showDialog", onTimer);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    /**
     * True while any theme download is still running.
     */
    public boolean isDownloading() {
        return !getDownloadingThemeMap().isEmpty();
    }

    protected void cancelDownload(CommonTheme commonTheme) {
        if (!isAdded()) {
            return;
        }
        // Downloads are looked up by theme name in the application-wide map.
        net.tsz.afinal.http.HttpHandler finalHttp = getDownloadingThemeMap().get(commonTheme.getName());
        if (null != finalHttp) {
            finalHttp.stop();
            // The partial zip is deleted only when a download was active: DownloadManager writes
            // it in the cache dir, with a "_" suffix until the download succeeds.
            ZipUtils.deleteFile(getActivity().getCacheDir() + java.io.File.separator + commonTheme.getName() + ".zip_");
        }
        // Runs even when nothing was downloading; removing an absent key leaves the map unchanged.
        getDownloadingThemeMap().remove(commonTheme.getName());
    }

    public void purchaseTheme(final CommonTheme commonTheme, ChestContentBean chestContent) {
        purchaseTheme(commonTheme, chestContent, false);
    }

    public void purchaseTheme(final CommonTheme commonTheme, ChestContentBean chestContent, boolean onTimer) {
        progressDialog = new IndeterminateProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.processing));
        // Not cancelable, so only the purchase callbacks close it.
        progressDialog.setCancelable(false);
        try {
            if (progressDialog.isShowing()) {
                return;
            }
            progressDialog.show();
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
        AccountManager.INSTANCE.refreshAccount(getActivity());
        // Account refresh is started before the asset fetch whose result drives the purchase.
        ParseManager.INSTANCE.fetchAssets(new ThemePurchaseCallback(this, commonTheme, chestContent, onTimer));
    }

}
