/*
 * First step of a theme purchase, handling the asset rows from ParseManager.fetchAssets. It
 * compares the row's credits with the theme's diamond price, scaled by any chest discount. If
 * enough, it saves an order whose answer goes to OrderResultCallback; otherwise it reports too few
 * diamonds. Timer purchases skip the check and are charged 0. A null result opens the diamonds
 * center, and errors only dismiss progress.
 */
package com.prilanor.fancykey.view;

import com.fancykey.emoji.keyboard.korean.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.ParseCallback;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.model.ChestContentBean;
import com.prilanor.fancykey.model.CommonTheme;
import com.prilanor.fancykey.model.ParseOrder;
import com.prilanor.fancykey.util.ToastUtils;
import de.greenrobot.event.EventBus;

import java.util.List;

class ThemePurchaseCallback implements ParseCallback {

    final ThemeBaseFragment themeBaseFragment;
    final CommonTheme theme;
    final ChestContentBean chestContent;
    /**
     * When true, the balance check is skipped and the order amount is 0.
     */
    final boolean fromTimer;

    ThemePurchaseCallback(ThemeBaseFragment themeBaseFragment, CommonTheme theme, ChestContentBean chestContent, boolean fromTimer) {
        this.themeBaseFragment = themeBaseFragment;
        this.theme = theme;
        this.chestContent = chestContent;
        this.fromTimer = fromTimer;
    }

    @Override
    public void onResult(List<ParseObject> objects) {
        // A null result dismisses progress and opens the diamonds center; the host must be a
        // CommonActivity.
        if (null == objects) {
            try {
                if (themeBaseFragment.progressDialog.isShowing()) {
                    themeBaseFragment.progressDialog.dismiss();
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
            ((CommonActivity) themeBaseFragment.getActivity()).openDiamondsCenter();
        } else {
            // Credits are read from the first row, so an empty list throws.
            int totalCredits = objects.get(0).getInt("credits");
            int needCredits = theme.getDiamondPrice();
            if (null != chestContent) {
                // Example: a price of 300 with getDisNum 80 gives 240, and 25 with 99 gives 24.75,
                // which the cast truncates to 24.
                needCredits = (int) (needCredits * (chestContent.getDisNum() / 100f));
            }
            int newCredits;
            // Example: 500 credits against a 240 price gives newCredits 260 and an order amount of
            // -240.
            if (fromTimer || totalCredits >= needCredits) {
                if (!fromTimer) {
                    newCredits = totalCredits - needCredits;
                } else {
                    newCredits = totalCredits;
                }
                // The details string is built by hand. Without chest content a theme "Neon" gives
                // {"theme":"Neon"}; with chest content, useDiscount carries getDisStartTime.
                ParseManager.INSTANCE.saveOrder(
                        new ParseOrder(
                                false, fromTimer ? 0 : -needCredits,
                                "{\"theme\":\"" + theme.getName() + "\"" + (null == chestContent ? "}" : ", \"useDiscount\":\"" + chestContent.getDisStartTime() + "\"}")),
                        new OrderResultCallback(this, newCredits));
            } else {
                try {
                    if (themeBaseFragment.progressDialog.isShowing()) {
                        themeBaseFragment.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    FkLog.log(e.getLocalizedMessage());
                }
                if (themeBaseFragment.isAdded()) {
                    ToastUtils.showToastRes(themeBaseFragment.getActivity(), R.string.not_enough_diamonds);
                }
                // Adds the gap between the fetched total and getCredits2's value; for example 150
                // and 180 give -30.
                AssetRepository.addCredits(totalCredits - AssetRepository.getCredits2(themeBaseFragment.getActivity()));
                EventBus.getDefault().post(new DiamondsChangedEvent(true));
            }
            // Runs for every non-null result, whether or not an order was saved.
            SharedPreferenceManager.INSTANCE.incrementResCount("nwivnvidfwdfjjf29#$$sfdFSDIJsdf");
        }
    }

    @Override
    public void onError(ParseException e) {
        // No toast and no discount change happen here, unlike OrderResultCallback.onError.
        try {
            if (themeBaseFragment.progressDialog.isShowing()) {
                themeBaseFragment.progressDialog.dismiss();
            }
        } catch (Exception localE) {
            FkLog.log(localE.getLocalizedMessage());
        }
    }
}
