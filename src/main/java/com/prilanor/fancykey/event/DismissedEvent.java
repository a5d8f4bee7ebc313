package com.prilanor.fancykey.event;

/**
 * The enable-keyboard dialog was dismissed.
 */
public class DismissedEvent {
}
