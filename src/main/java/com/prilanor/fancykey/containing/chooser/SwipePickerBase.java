/*
 * Unlocks a swipe style through the purchase controller and closes the chooser's dialogs in
 * onHide; host must be set before requestPurchase, since both the controller and the callback use
 * it.
 */
package com.prilanor.fancykey.containing.chooser;

import com.prilanor.fancykey.containing.dialog.IndeterminateProgressDialog;
import com.prilanor.fancykey.containing.dialog.MainDialog;
import com.prilanor.fancykey.model.OfficialSwipe;

import java.util.List;

/**
 * Holds the swipe chooser's two dialogs. A locked paid swipe is bought with diamonds through
 * BasePurchaseController.
 */
public abstract class SwipePickerBase implements SwipePresenter {

    protected SwipeChooseFragment host;

    private MainDialog mainDialog;
    private IndeterminateProgressDialog pendingDialog;
    private final BasePurchaseController purchase = new BasePurchaseController();

    @Override
    public void requestPurchase(final OfficialSwipe offSwipe, final List<OfficialSwipe> model) {
        purchase.fragment = host;
        purchase.offerUnlock("swipe", offSwipe, offSwipe.getDiamondPrice(), "ChooseSwipeFragment", new Runnable() {
            @Override
            public void run() {
                // Every entry in model with the same non-null name is unlocked too, then
                // host.adapter is redrawn.
                offSwipe.setLocked(false);
                for (OfficialSwipe s : model) {
                    if (s.getName() != null && s.getName().equals(offSwipe.getName())) {
                        s.setLocked(false);
                    }
                }
                host.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onHide() {
        // Only dialogs that exist and are showing are dismissed, so nothing open means no dialog
        // call.
        if (mainDialog != null && mainDialog.isShowing())
            mainDialog.dismiss();
        if (pendingDialog != null && pendingDialog.isShowing())
            pendingDialog.dismiss();
        purchase.dismiss();
    }
}
