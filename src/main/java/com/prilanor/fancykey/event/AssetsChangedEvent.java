package com.prilanor.fancykey.event;

/**
 * The local wallet (assets) changed.
 */
public class AssetsChangedEvent {
}
