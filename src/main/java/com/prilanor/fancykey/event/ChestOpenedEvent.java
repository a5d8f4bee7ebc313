package com.prilanor.fancykey.event;

/**
 * A lucky chest was opened.
 */
public class ChestOpenedEvent {
}
