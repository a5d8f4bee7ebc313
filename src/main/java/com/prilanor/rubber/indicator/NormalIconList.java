/*
 * Holds drawable ids for the upright icons in a fixed order indexed by ball position;
 * RubberIndicator removes some entries when its layout shows fewer balls.
 */
package com.prilanor.rubber.indicator;

import java.util.ArrayList;

class NormalIconList extends ArrayList<Integer> {

	final RubberIndicator indicator;

	NormalIconList(RubberIndicator indicator) {
		this.indicator = indicator;
		 add(R.drawable.ca_customize_icon_background);
		 add(R.drawable.ca_customize_icon_font);
		 add(R.drawable.ca_customize_icon_effect);
		 add(R.drawable.ca_customize_icon_swipe);
		 add(R.drawable.ca_customize_icon_sound);
		 add(R.drawable.ca_customize_icon_button);
	}
}
