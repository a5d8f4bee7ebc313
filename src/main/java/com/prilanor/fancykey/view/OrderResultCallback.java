/*
 * Handles the server's answer to a saved theme order. On success it records the theme and
 * remaining credits through AssetRepository.grantTheme and consumes any lucky-chest discount. It
 * then unlocks the theme and either shows the theme dialog, when the redirect app is installed, or
 * turns the open dialog into a download prompt and schedules DownloadRetryRunnable. Finally it
 * dismisses progress and posts DiamondsChangedEvent and analytics. On error it passes the chest
 * content to LuckyChestUtils, dismisses progress and shows a retry toast.
 */
package com.prilanor.fancykey.view;

import android.os.Handler;
import android.view.View;

import com.fancykey.emoji.keyboard.korean.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.ParseCallback;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.model.ModelPlaceholder;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.util.LuckyChestUtils;
import com.prilanor.fancykey.util.ToastUtils;
import de.greenrobot.event.EventBus;

import java.util.List;

class OrderResultCallback implements ParseCallback {

    final ThemePurchaseCallback purchaseCallback;
    /**
     * Balance computed by ThemePurchaseCallback: for example 500 credits minus a 300 price gives
     * 200, while timer purchases keep the full total.
     */
    final int remainingCredits;

    OrderResultCallback(ThemePurchaseCallback themePurchaseCallback,
                        int newCredits) {
        this.purchaseCallback = themePurchaseCallback;
        this.remainingCredits = newCredits;
    }

    @Override
    public void onResult(List<ParseObject> objects) {
        AssetRepository.grantTheme(remainingCredits, purchaseCallback.theme.getName());
        // The discount event and markDiscountUsed run only when the purchase carried chest
        // content.
        if (null != purchaseCallback.chestContent) {
            LogEventManager.INSTANCE.useDiscount(LuckyChestUtils.getTypeName(4));
            LuckyChestUtils.markDiscountUsed(purchaseCallback.chestContent);
        }
        // The theme is unlocked in memory before onThemeUnlocked, so the subclass already sees it
        // as unlocked.
        purchaseCallback.theme.setLocked(false);

        purchaseCallback.themeBaseFragment.onThemeUnlocked();
        // With the redirect app installed, the purchase dialog is replaced by the theme dialog;
        // otherwise the existing dialog is reused below.
        if (DeviceInfo.isRedirectAppInstalled(purchaseCallback.themeBaseFragment.getActivity(), purchaseCallback.theme.getName())) {
            purchaseCallback.themeBaseFragment.dismissDialog();
            purchaseCallback.themeBaseFragment.showThemeDialog(purchaseCallback.theme);
        } else {
            try {
                if (null != purchaseCallback.themeBaseFragment.getDialog()) {
                    // Relabels the main button as download and hides the earn, hot-share and try
                    // buttons. Any failure is logged so the steps below still run.
                    purchaseCallback.themeBaseFragment.getDialog().getDownloadButton().setText(purchaseCallback.themeBaseFragment.getString(R.string.download));
                    purchaseCallback.themeBaseFragment.getDialog().getEarnButton().setVisibility(View.GONE);
                    purchaseCallback.themeBaseFragment.getDialog().getHotShareButton().setVisibility(View.GONE);
                    purchaseCallback.themeBaseFragment.getDialog().getHaveTryButton().setVisibility(View.GONE);
                    // The no-argument Handler binds to the calling thread's Looper, so onResult
                    // must run on a thread that has one. DownloadRetryRunnable fires 400 ms later.
                    new Handler().postDelayed(new DownloadRetryRunnable(this), 400L);
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
        // progressDialog was created by purchaseTheme; a failed dismiss is logged so the events
        // below are still posted.
        try {
            if (purchaseCallback.themeBaseFragment.progressDialog.isShowing()) {
                purchaseCallback.themeBaseFragment.progressDialog.dismiss();
            }
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }

        // Posted on every success, whichever dialog branch ran.
        EventBus.getDefault().post(new DiamondsChangedEvent(true));
        // Purchases made from the timer also post ModelPlaceholder and log their own event.
        if (purchaseCallback.fromTimer) {
            EventBus.getDefault().post(new ModelPlaceholder());
            LogEventManager.INSTANCE.buyThemeFromTimerLayout();
        }
        LogEventManager.INSTANCE.buyTheme(purchaseCallback.theme.getName(), purchaseCallback.theme.getDiamondPrice());
    }

    @Override
    public void onError(ParseException e) {
        // Runs before dismissing progress, with the error message passed along.
        LuckyChestUtils.removeDiscountOnError(purchaseCallback.chestContent, e.getMessage());
        try {
            if (purchaseCallback.themeBaseFragment.progressDialog.isShowing()) {
                purchaseCallback.themeBaseFragment.progressDialog.dismiss();
            }
        } catch (Exception localE) {
            FkLog.log(localE.getLocalizedMessage());
        }

        // The toast is shown only while the fragment is added, because getActivity is null after
        // detach.
        if (purchaseCallback.themeBaseFragment.isAdded()) {
            ToastUtils.showToastRes(purchaseCallback.themeBaseFragment.getActivity(), R.string.try_again);
        }
    }
}
