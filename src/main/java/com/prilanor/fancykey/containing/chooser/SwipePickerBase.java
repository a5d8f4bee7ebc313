package com.prilanor.fancykey.containing.chooser;

import com.prilanor.fancykey.containing.dialog.IndeterminateProgressDialog;
import com.prilanor.fancykey.containing.dialog.MainDialog;
import com.prilanor.fancykey.model.OfficialSwipe;

import java.util.List;

/**
 * Holds the swipe chooser's two dialogs. The purchase hook is left empty here.
 */
public abstract class SwipePickerBase implements SwipePresenter {

    protected SwipeChooseFragment host;

    private MainDialog mainDialog;
    private IndeterminateProgressDialog pendingDialog;

    @Override
    public void requestPurchase(OfficialSwipe offSwipe, List<OfficialSwipe> model) {
    }

    @Override
    public void onHide() {
        // Dismisses only dialogs that exist and are showing, so it can run when none were opened.
        if (mainDialog != null && mainDialog.isShowing())
            mainDialog.dismiss();
        if (pendingDialog != null && pendingDialog.isShowing())
            pendingDialog.dismiss();
    }
}
