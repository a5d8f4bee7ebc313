/*
 * Starts a diamond purchase for a locked effect. The Runnable handed to offerUnlock clears the
 * lock on fx and its list entries, then redraws the fragment's adapter.
 */
package com.prilanor.fancykey.containing.chooser;

import com.prilanor.fancykey.model.OfficialTapFx;

import java.util.List;

/**
 * The tap-effect page's unlock: a locked paid effect is bought with diamonds through
 * BasePurchaseController. TapFxUnlocker binds it to its fragment.
 */
public abstract class BaseUnlockHelper {
    protected TapFxChooseFragment fragment;

    private final BasePurchaseController purchase = new BasePurchaseController();

    public void requestUnlock(final OfficialTapFx fx, final List<OfficialTapFx> fxList) {
        // The controller lives as long as this helper, so the current fragment is copied in before
        // each offer.
        purchase.fragment = fragment;
        purchase.offerUnlock("tapFx", fx, fx.getDiamondPrice(), "ChooseTapFxFragment", new Runnable() {
            @Override
            public void run() {
                fx.setLocked(false);
                // List entries are matched by name, not identity; an entry with a null name is
                // left locked.
                for (OfficialTapFx f : fxList) {
                    if (f.getName() != null && f.getName().equals(fx.getName())) {
                        f.setLocked(false);
                    }
                }
                fragment.adapter.notifyDataSetChanged();
            }
        });
    }

    public void cancel() {
        purchase.dismiss();
    }
}
