/*
 * On the UI thread, copies the new list into the adapter and selects the index from syncAll, but
 * only while the fragment is attached. It then hands SoundLoadRunnable to the fragment's runOnce.
 */
package com.prilanor.fancykey.containing.chooser;

import bolts.Continuation;
import bolts.Task;

class SoundLoadContinuation implements Continuation<Integer, Void> {
    final ChooseSoundFragment fragment;

    SoundLoadContinuation(ChooseSoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override public Void then(Task<Integer> task) throws Exception {
        if (fragment.isAdded()) {
            fragment.adapter.setSounds(fragment.sounds);
            fragment.adapter.setSelectedPosition(task.getResult());
        }
        fragment.runOnce(new SoundLoadRunnable(this));

        return null;
    }
}
