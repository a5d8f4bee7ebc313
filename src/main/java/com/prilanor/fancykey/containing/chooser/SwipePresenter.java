/*
 * Actions the swipe chooser hands off to its presenter: asking to buy a locked swipe, and reacting
 * when the chooser is hidden.
 */
package com.prilanor.fancykey.containing.chooser;

import com.prilanor.fancykey.model.OfficialSwipe;

import java.util.List;

public interface SwipePresenter {
    public void requestPurchase(OfficialSwipe selectedSwipe, List<OfficialSwipe> swipes);

    void onHide();
}
