package com.prilanor.fancykey.event;

/**
 * The cover over a theme list was dismissed.
 */
public class CoverDismissEvent {
}
