/*
 * Runs the fragment's syncAll on a Bolts background thread and returns the index of the sound to
 * select.
 */
package com.prilanor.fancykey.containing.chooser;

import java.util.concurrent.Callable;

class SoundLoadCallable implements Callable<Integer> {
    final ChooseSoundFragment fragment;

    SoundLoadCallable(ChooseSoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override public Integer call() {
        return fragment.syncAll();
    }
}
