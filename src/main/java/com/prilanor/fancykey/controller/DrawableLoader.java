/*
 * Callable that runs DrawableManager's synchronous create for one stored file name, so the lookup
 * can execute on a background Bolts task.
 */
package com.prilanor.fancykey.controller;

import android.graphics.drawable.Drawable;

import java.util.concurrent.Callable;

class DrawableLoader implements Callable<Drawable> {

    final DrawableManager manager;
    final String fileName;

    DrawableLoader(DrawableManager manager, String name) {
        super();
        this.manager = manager;
        this.fileName = name;
    }

    @Override
    public Drawable call() {
        return loadDrawable();
    }

    public Drawable loadDrawable() {
        return manager.create(fileName);
    }

}
