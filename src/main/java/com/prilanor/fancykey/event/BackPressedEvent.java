package com.prilanor.fancykey.event;

/**
 * Back was pressed in the customiser.
 */
public class BackPressedEvent {
}
