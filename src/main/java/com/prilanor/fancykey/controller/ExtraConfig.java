/*
 * Declares a subclass of ThemeProvider that adds no members or overrides.
 */
package com.prilanor.fancykey.controller;

public class ExtraConfig extends ThemeProvider {
}
