package com.prilanor.fancykey.event;

/**
 * A background was chosen in the customiser; carries its file name.
 */
public class ChooseBackgroundEvent {
    private final String backgroundName;

    public ChooseBackgroundEvent(String backgroundName) {
        this.backgroundName = backgroundName;
    }

    public String getBackgroundName() {
        return backgroundName;
    }
}
