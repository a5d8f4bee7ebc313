/*
 * Implements every ViewCallback method as a no-op, usable as is or as a base that overrides
 * selected view events.
 */
package com.prilanor.fancykey.view;

import android.view.View;

public class EmptyViewCallback implements ViewCallback {
    @Override
    public void onViewShown(View view) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }
}
