/*
 * Callback with a single no-argument notification that an action finished.
 */
package com.prilanor.fancykey.controller;

public interface ActionCallback {
    public void onComplete();
}
