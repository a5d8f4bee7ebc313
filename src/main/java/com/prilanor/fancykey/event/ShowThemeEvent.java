package com.prilanor.fancykey.event;

/**
 * Shows the theme with this name, unlocked.
 */
public class ShowThemeEvent {
    private final String themeName;

    public ShowThemeEvent(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeName() {
        return themeName;
    }
}
