package com.prilanor.fancykey.containing.chooser;

/**
 * Posted 200 ms after reloadCustomizeThemes. It previews currentTheme as it stands when the
 * runnable runs.
 */
class ShowCurrentThemeRunnable implements Runnable {
    final ThemeFragment fragment;

    ShowCurrentThemeRunnable(ThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showThemePreview(fragment.currentTheme, true);
    }
}
