/*
 * Start-up job run on its own thread by attach(): installs defaults, then loads the engine for the
 * stored language.
 */
package com.prilanor.fancykey.core;

import com.prilanor.fancykey.controller.SharedPreferenceManager;

class InitRunnable implements Runnable {
    final InputEngine engine;

    InitRunnable(InputEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.loadDefaults();
        engine.setLanguage(SharedPreferenceManager.INSTANCE.getLanguage());
    }
}
