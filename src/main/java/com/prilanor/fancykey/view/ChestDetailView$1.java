package com.prilanor.fancykey.view;

import android.net.Uri;

/**
 * Runs after the latch wait: a true result shows the opened chest and enables taps, otherwise the
 * host is dismissed.
 */
class ChestDetailView$1 implements bolts.Continuation {
    final ChestDetailView chestView;

    ChestDetailView$1(ChestDetailView view) {
        chestView = view;
    }

    @Override
    public Object then(bolts.Task task) {
        return onWaitDone(task);
    }

    public Void onWaitDone(bolts.Task<Boolean> task) {
        if (task.getResult().booleanValue()) {
            chestView.chestImage.setImageURI(Uri.parse("asset:///kb_chest_chestopened.png"));
            chestView.setOnClickListener(chestView);
        } else {
            chestView.dismissHoster();
        }
        return null;
    }
}
