/*
 * Subclass of EmptyViewCallback whose constructor takes a SettingsFragment and ignores it.
 */
package com.prilanor.fancykey.view;

public class DefaultThemeFragment extends EmptyViewCallback {
    public DefaultThemeFragment(SettingsFragment settingsFragment) {
    }
}
