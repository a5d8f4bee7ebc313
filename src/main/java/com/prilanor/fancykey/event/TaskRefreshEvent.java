package com.prilanor.fancykey.event;

/**
 * The task list must be reloaded.
 */
public class TaskRefreshEvent {
}
