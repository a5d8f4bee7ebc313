/*
 * Callbacks for a view about to show, a view shown with its View, and a view hidden.
 */
package com.prilanor.fancykey.view;

import android.view.View;

public interface ViewCallback {
    void onShow();

    void onViewShown(final View view);

    void onHide();
}
