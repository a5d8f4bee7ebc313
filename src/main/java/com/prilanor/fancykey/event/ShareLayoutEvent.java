package com.prilanor.fancykey.event;

/**
 * Shows the share layout.
 */
public class ShareLayoutEvent {
}
