package com.prilanor.fancykey.view;

import com.fancykey.emoji.keyboard.korean.R;

/**
 * ContainingActivity's helper for this product: the diamonds text, the drawer's extra items, the
 * start-up dialogs and the ad banner (the app wall entry in R.id.nat) all come from
 * MainScreenController. The banner's ad service is not rebuilt, so there is nothing to release
 * when the activity goes or when the enable-keyboard dialog closes.
 */
class KoreanAdBanner extends MainScreenController {

    KoreanAdBanner(ContainingActivity activity) {
        this.activity = activity;
    }

    /**
     * The language notice's download button opens the app's download page.
     */
    @Override
    protected String getFlurryLink() {
        return activity.getString(R.string.host_app_download);
    }

    /**
     * This product has no seed-user programme.
     */
    @Override
    protected boolean isSeedUser() {
        return false;
    }

    /**
     * The launcher opens on the themes page.
     */
    @Override
    public void onAfterCreate() {
        openThemeFragment();
    }

    public void onDestroy() {
    }

    public void onDialogDismissed() {
    }
}
