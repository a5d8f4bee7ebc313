/*
 * Bolts continuation that passes the Drawable produced by a DrawableLoader task to a
 * DrawableCallback.
 */
package com.prilanor.fancykey.controller;

import android.graphics.drawable.Drawable;

import bolts.Continuation;
import bolts.Task;

class DrawableResultContinuation implements Continuation {

    final DrawableCallback callback;
    final DrawableManager manager;

    DrawableResultContinuation(DrawableManager manager, DrawableCallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public Object then(Task task) {
        return complete(task);
    }

    public Void complete(Task<Drawable> task) {
        // A null callback drops the result; the continuation itself always yields null.
        if (callback != null)
            callback.onDrawableReady(task.getResult());
        return null;
    }
}
