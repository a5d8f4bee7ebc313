/*
 * Unlocks a font through the purchase controller and closes the chooser's dialogs when the
 * fragment is hidden; host must be set before showUnlockDialog, since both the controller and the
 * callback use it.
 */
package com.prilanor.fancykey.containing.chooser;

import com.prilanor.fancykey.containing.dialog.IndeterminateProgressDialog;
import com.prilanor.fancykey.containing.dialog.MainDialog;
import com.prilanor.fancykey.model.OfficialFont;

import java.util.List;

/**
 * Holds the chooser's two dialogs. A locked paid font is bought with diamonds through
 * BasePurchaseController.
 */
public abstract class FontPickerBase implements FontPresenter {
    protected ChooseFontFragment host;

    private MainDialog mainDialog;
    private IndeterminateProgressDialog pendingDialog;
    private final BasePurchaseController purchase = new BasePurchaseController();

    @Override
    public void showUnlockDialog(final OfficialFont font, final List<OfficialFont> fonts) {
        purchase.fragment = host;
        // The callback clears the lock on the font itself and on every entry in fonts with the
        // same non-null name, then redraws host.fontAdapter.
        purchase.offerUnlock("font", font, font.getDiamondPrice(), "ChooseFontFragment-Font", new Runnable() {
            @Override
            public void run() {
                font.setLocked(false);
                for (OfficialFont f : fonts) {
                    if (f.getName() != null && f.getName().equals(font.getName())) {
                        f.setLocked(false);
                    }
                }
                host.fontAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onFragmentHidden() {
        // Only dialogs that exist and are showing are dismissed, so this can run any number of
        // times.
        if (mainDialog != null && mainDialog.isShowing())
            mainDialog.dismiss();
        if (pendingDialog != null && pendingDialog.isShowing())
            pendingDialog.dismiss();
        purchase.dismiss();
    }
}
