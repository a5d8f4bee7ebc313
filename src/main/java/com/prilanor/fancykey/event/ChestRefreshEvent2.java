package com.prilanor.fancykey.event;

/**
 * The chest state changed (server time or contents).
 */
public class ChestRefreshEvent2 {
}
