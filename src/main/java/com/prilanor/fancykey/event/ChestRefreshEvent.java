package com.prilanor.fancykey.event;

/**
 * The chest list must be reloaded.
 */
public class ChestRefreshEvent {
}
