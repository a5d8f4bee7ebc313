/*
 * Posted to the main looper by finishPendingUpdate to rerun requestUpdate there.
 */
package com.prilanor.fancykey.core;

class RefreshRunnable implements Runnable {
    final InputEngine engine;

    RefreshRunnable(InputEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.requestUpdate();
    }
}
