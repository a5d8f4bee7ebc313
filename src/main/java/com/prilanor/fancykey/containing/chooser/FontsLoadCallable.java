/*
 * Background task that builds the font list through syncAll and returns the index to select.
 */
package com.prilanor.fancykey.containing.chooser;

import java.util.concurrent.Callable;

class FontsLoadCallable implements Callable {
    final ChooseFontFragment fragment;

    FontsLoadCallable(ChooseFontFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call() {
        return callLoadFonts();
    }

    public Integer callLoadFonts() {
        // Runs on the Bolts background thread.
        return fragment.syncAll();
    }
}
