package com.prilanor.rubber.indicator;

/**
 * Set only on the right arrow, and fired after its move.
 */
public interface ArrowClickListener {
	/**
	 * Called when arrow is clicked
	 */
	void onArrowClicked();
}
