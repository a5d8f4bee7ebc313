/*
 * Deferred step, posted by ChestListFragment.onCreateView, that builds the fragment's recycler
 * view.
 */
package com.prilanor.fancykey.view;

class LoadListTask implements Runnable {
    final ChestListFragment outer;

    LoadListTask(ChestListFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.setupRecyclerView();
    }
}
