package com.prilanor.fancykey.event;

/**
 * The customiser's preview must be refreshed after a choice.
 */
public class FontChangedEvent2 {
}
