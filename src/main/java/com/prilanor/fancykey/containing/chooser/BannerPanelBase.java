/*
 * Base for banner panels tied to a ThemeFragment host; any preview URL containing ".gif" counts as
 * animated, and onBannerAttached is an empty hook.
 */
package com.prilanor.fancykey.containing.chooser;

import android.view.View;

import com.prilanor.fancykey.model.ParseBanner;

public abstract class BannerPanelBase {

    protected ThemeFragment host;

    public boolean isStillImage(ParseBanner banner) {
        return !banner.getPreviewUrl().contains(".gif");
    }

    public void onBannerAttached(View banner) {

    }

}
