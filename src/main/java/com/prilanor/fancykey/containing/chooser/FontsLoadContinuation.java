/*
 * Runs on the UI thread after the background load. It moves the result into the grid, then
 * schedules applying and saving the selected font.
 */
package com.prilanor.fancykey.containing.chooser;

import android.view.View;

import com.prilanor.fancykey.event.BarVisibilityEvent;

import bolts.Continuation;
import bolts.Task;
import de.greenrobot.event.EventBus;

class FontsLoadContinuation implements Continuation {
    final ChooseFontFragment fragment;

    FontsLoadContinuation(ChooseFontFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object then(Task task) {
        return onFontsLoaded(task);
    }

    public Void onFontsLoaded(Task<Integer> task) {
        // If the fragment was detached meanwhile, the adapter is not touched.
        if(fragment.isAdded()) {
            EventBus.getDefault().post(new BarVisibilityEvent(View.VISIBLE));
            fragment.fontAdapter.setFonts(fragment.fonts);
            fragment.fontAdapter.setSelectedIndex(task.getResult());
        }
        // Handed to runOnce whether or not the fragment is attached.
        fragment.runOnce(new RefreshRunnable(this));
        return null;
    }
}
