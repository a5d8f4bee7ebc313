package com.prilanor.rubber.indicator;

/**
 * Receives ballPosition, the number of items left of the ball.
 */
public interface PositionListener {
	/**
	 * Called when position changes of indicator item
	 * @param i index of current selected icon.
	 */
	void onPositionChanged(int i);

}
