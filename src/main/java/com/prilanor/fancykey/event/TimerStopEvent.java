package com.prilanor.fancykey.event;

/**
 * Stops the containing app's timer.
 */
public class TimerStopEvent {
}
