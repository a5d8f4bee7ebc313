/*
 * Holds drawable ids used for items whose rotation flag is set, in the same order as
 * NormalIconList; RubberIndicator trims it together with that list.
 */
package com.prilanor.rubber.indicator;

import java.util.ArrayList;

class RotatedIconList extends ArrayList<Integer> {

	final RubberIndicator indicator;

	RotatedIconList(RubberIndicator indicator) {
		this.indicator = indicator;
		add(R.drawable.ca_customize_icon_background_180);
		add(R.drawable.ca_customize_icon_font_180);
		add(R.drawable.ca_customize_icon_effect_180);
		add(R.drawable.ca_customize_icon_swipe_180);
		add(R.drawable.ca_customize_icon_sound_180);
		add(R.drawable.ca_customize_icon_button);
	}
}
