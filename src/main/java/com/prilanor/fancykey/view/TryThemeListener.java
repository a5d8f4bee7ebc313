/*
 * Click handler for the dialog's Try button. It logs the try for the captured theme name, then
 * lets the presenter open the linked app through openTheme.
 */
package com.prilanor.fancykey.view;

import android.view.View;

import com.prilanor.fancykey.controller.LogEventManager;

class TryThemeListener implements View.OnClickListener {
    final ThemePreviewPresenter outer;
    final String themeName;

    TryThemeListener(ThemePreviewPresenter outer, String themeName) {
        this.outer = outer;
        this.themeName = themeName;
    }

    @Override
    public void onClick(View v) {
        LogEventManager.INSTANCE.tryTheme(themeName);
        outer.openTheme(themeName, outer.fragment);
    }
}
