package com.prilanor.fancykey.event;

/**
 * A tap effect was chosen in the customiser; carries its name.
 */
public class BackgroundChangedEvent {
    private final String effectName;

    public BackgroundChangedEvent(String effectName) {
        this.effectName = effectName;
    }

    public String getEffectName() {
        return effectName;
    }
}
