/*
 * Notified of new layout bounds as position and size, or of a reset.
 */
package com.prilanor.fancykey.controller;

public interface LayoutChangeListener {
    public void onBoundsChanged(float x, float y, float w, float h);

    public void onReset();
}
