/*
 * Applies the loaded selection without the unlock dialog, then writes it into the theme state.
 */
package com.prilanor.fancykey.containing.chooser;

class RefreshRunnable implements Runnable {
    final FontsLoadContinuation parent;

    RefreshRunnable(FontsLoadContinuation parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.refreshSelection();
        parent.fragment.saveFontSettings();
    }
}
