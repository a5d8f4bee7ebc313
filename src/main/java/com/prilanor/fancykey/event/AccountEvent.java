package com.prilanor.fancykey.event;

/**
 * The share button of a theme's preview was pressed; carries the theme name.
 */
public class AccountEvent {
    private final String themeName;

    public AccountEvent(String themeName) {
        this.themeName = themeName;
    }
}
