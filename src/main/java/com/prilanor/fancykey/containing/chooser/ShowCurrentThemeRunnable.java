package com.prilanor.fancykey.containing.chooser;

/**
 * Posted 200 ms after reloadCustomizeThemes. It applies currentTheme (then the test screen) as it stands when the
 * runnable runs.
 */
class ShowCurrentThemeRunnable implements Runnable {
    final ThemeFragment fragment;

    ShowCurrentThemeRunnable(ThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.applyTheme(fragment.currentTheme, true);
    }
}
