package com.prilanor.fancykey.event;

/**
 * Hides the customiser's property bar.
 */
public class BarHideEvent {
}
