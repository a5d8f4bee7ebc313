/*
 * Makes the host's pager layout redraw on each scroll step of the banner pager, while page
 * selection and scroll state changes are ignored.
 */
package com.prilanor.fancykey.containing.chooser;

import android.support.v4.view.ViewPager;

public class BannerPageListener implements ViewPager.OnPageChangeListener {

    final ThemeFragment host;

    public BannerPageListener(ThemeFragment host) {
        this.host = host;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // pagerLayout may still be null, in which case nothing is redrawn.
        if (host.pagerLayout != null)
            host.pagerLayout.invalidate();
    }
}
