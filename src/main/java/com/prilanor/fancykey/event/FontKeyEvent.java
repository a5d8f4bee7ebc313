package com.prilanor.fancykey.event;

/**
 * The customiser's unlock key was pressed on the page with this fragment tag.
 */
public class FontKeyEvent {
    private final String fragmentTag;

    public FontKeyEvent(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }
}
