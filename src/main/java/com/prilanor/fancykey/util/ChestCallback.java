package com.prilanor.fancykey.util;

import com.prilanor.fancykey.model.ChestContentBean;

/**
 * onChestError may receive null when the server response was empty.
 */
public interface ChestCallback {
	//when a chest received.
	void onChestReceived(ChestContentBean chest);
	//when error occurs.
	void onChestError(Exception e);
}
