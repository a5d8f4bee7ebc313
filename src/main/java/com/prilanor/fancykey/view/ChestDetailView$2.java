package com.prilanor.fancykey.view;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

class ChestDetailView$2 implements Callable {
    final ChestDetailView chestView;

    ChestDetailView$2(ChestDetailView view) {
        chestView = view;
    }

    @Override
    public Object call() throws InterruptedException {
        return awaitLatch();
    }

    /**
     * Waits until a chest callback counts down or the timeout passes, and returns true either way.
     */
    public Boolean awaitLatch() throws InterruptedException {
        chestView.revealLatch.await(8000, TimeUnit.SECONDS);
        return true;
    }
}
