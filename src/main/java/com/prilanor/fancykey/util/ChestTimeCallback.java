package com.prilanor.fancykey.util;

//chest time retrieved back.
public interface ChestTimeCallback {
	/**
	 * time is 0 when the field could not be read.
	 */
	void onChestTimeLoaded(long time);
}
