package com.prilanor.fancykey.event;

/**
 * The customiser's tap effect changed; carries its name.
 */
public class CustomizeEffectEvent {
    private final String effect;

    public CustomizeEffectEvent(String effect) {
        this.effect = effect;
    }

    public String getEffect() {
        return effect;
    }
}
