package com.prilanor.fancykey.event;

import com.prilanor.fancykey.model.OfficialSwipe;

/**
 * A swipe trail was chosen in the customiser.
 */
public class ChooseSwipeEvent {
    private final OfficialSwipe swipe;

    public ChooseSwipeEvent(OfficialSwipe swipe) {
        this.swipe = swipe;
    }

    public OfficialSwipe getSwipe() {
        return swipe;
    }
}
