package com.prilanor.fancykey.event;

/**
 * The keyboard theme changed.
 */
public class ThemeChangedEvent {
}
