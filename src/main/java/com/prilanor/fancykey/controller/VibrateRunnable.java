/*
 * Runnable that triggers EffectsManager's setting-based vibration on its single-thread executor.
 */
package com.prilanor.fancykey.controller;

class VibrateRunnable implements Runnable {

    final EffectsManager effects;

    VibrateRunnable(EffectsManager effects) {
        this.effects = effects;
    }

    @Override
    public void run() {
        effects.vibrate();
    }



}
