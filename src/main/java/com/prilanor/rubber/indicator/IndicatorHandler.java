/*
 * Passes the indicator's current ball position to its PositionListener for each message handled,
 * once a listener is set; RubberIndicator sends delayed messages here.
 */
package com.prilanor.rubber.indicator;

import android.os.Handler;
import android.os.Message;

public class IndicatorHandler extends Handler {

	final RubberIndicator indicator;

	public IndicatorHandler(RubberIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		if (indicator.listener != null)
			indicator.listener.onPositionChanged(indicator.getBall_position());
	}
}
