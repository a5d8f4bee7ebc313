package com.prilanor.fancykey.containing.chooser;

/**
 * Presenter bound to the swipe choose fragment.
 */
public class ChooseSwipePresenter extends SwipePickerBase {

    /**
     * Only stores the fragment as host. All other behaviour comes from SwipePickerBase.
     */
    public ChooseSwipePresenter(SwipeChooseFragment fragment) {
        this.host = fragment;
    }
}
