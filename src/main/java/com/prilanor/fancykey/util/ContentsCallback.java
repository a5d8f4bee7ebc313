package com.prilanor.fancykey.util;

//when contents loaded.
public interface ContentsCallback {
	/**
	 * Called only after a non-empty result, even if some chests failed to save.
	 */
	void onContentsLoaded();
	void onContentsFailed();
}
