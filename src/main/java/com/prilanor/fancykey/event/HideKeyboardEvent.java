package com.prilanor.fancykey.event;

/**
 * Hides the keyboard.
 */
public class HideKeyboardEvent {
}
