/*
 * Runs after onCreateView returns and, only if the fragment is still attached, loads the current
 * color and then attaches the listeners.
 */
package com.prilanor.fancykey.containing.chooser;

class ColorPickerInitializer implements Runnable {

    final ColorPickerFragment fragment;

    ColorPickerInitializer(ColorPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.applyCurrentColor();
            fragment.attachListeners();
        }
    }
}
