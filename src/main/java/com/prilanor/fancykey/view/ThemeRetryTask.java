/*
 * Posted by showThemeDialog. It runs the fragment's handleThemeClick for the theme captured at
 * post time, not for the presenter's current theme.
 */
package com.prilanor.fancykey.view;

import com.prilanor.fancykey.model.CommonTheme;

class ThemeRetryTask implements Runnable {
    final ThemePreviewPresenter outer;
    final CommonTheme theme;

    ThemeRetryTask(ThemePreviewPresenter outer, CommonTheme theme) {
        this.outer = outer;
        this.theme = theme;
    }

    @Override
    public void run() {
        outer.fragment.handleThemeClick(theme);
    }
}
