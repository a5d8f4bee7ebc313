package com.prilanor.fancykey.event;

/**
 * A customized theme was saved.
 */
public class CustomizeThemeSavedEvent {
}
