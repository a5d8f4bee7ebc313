/*
 * Scroller whose scrolls always last its own stored duration, whatever duration a caller passes,
 * so the animation length is set only through setDuration.
 */
package com.prilanor.fancykey.extension.emoji;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that always uses its own configurable duration.
 */
class DurationScroller extends Scroller {

	private int duration = 1500;
	final EmojiView panel;

	public DurationScroller(EmojiView panel, Context context,
			Interpolator interpolator) {
		super(context, interpolator);
		this.panel = panel;
	}

	/**
	 * The duration argument is discarded and the field is used instead, 1500 ms unless changed.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	/**
	 * Only scrolls started after this call use the new value, because startScroll reads the field
	 * when it begins.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}
}
