/*
 * Lets the indicator ask a view whether it currently carries a named state.
 */
package com.prilanor.rubber.indicator;

public interface StateChecker {
	boolean hasState(String state);
}
