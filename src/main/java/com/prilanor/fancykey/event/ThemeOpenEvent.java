package com.prilanor.fancykey.event;

/**
 * Opens the theme with this name in the theme page.
 */
public class ThemeOpenEvent {
    private final String themeName;

    public ThemeOpenEvent(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeName() {
        return themeName;
    }
}
