package com.prilanor.fancykey.event;

/**
 * The customiser's keyboard preview must be redrawn.
 */
public class KeyboardRefreshEvent {
}
