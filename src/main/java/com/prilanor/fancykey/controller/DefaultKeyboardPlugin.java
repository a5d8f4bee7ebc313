/*
 * Plugin that inherits KeyboardPlugin's event handling without overriding anything.
 */
package com.prilanor.fancykey.controller;

public class DefaultKeyboardPlugin extends KeyboardPlugin {
}
