/*
 * Click handler for the not-enough-diamonds dialog that opens the diamonds center. The fragment's
 * activity must be a CommonActivity or the cast throws.
 */
package com.prilanor.fancykey.view;

import android.view.View;

class GoToContainingListener implements View.OnClickListener{

    final ThemePreviewPresenter outer;

    GoToContainingListener(ThemePreviewPresenter outer) {
        this.outer = outer;
    }
    @Override
    public void onClick(View v) {
        ((CommonActivity) outer.fragment.getActivity()).openDiamondsCenter();
    }
}
