/*
 * Runnable that, on the worker thread started by ButtonStyleManager.init, loads the style list
 * with the manager's stored context.
 */
package com.prilanor.fancykey.controller;

class ButtonStyleLoader implements Runnable {

    private final ButtonStyleManager nglProgressManager;

    ButtonStyleLoader(ButtonStyleManager progressManager) {
        this.nglProgressManager = progressManager;
    }

    @Override public void run() {
        nglProgressManager.initPlistResource(nglProgressManager.mContext);
    }
}
