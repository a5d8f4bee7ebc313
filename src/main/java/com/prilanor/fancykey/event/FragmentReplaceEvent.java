package com.prilanor.fancykey.event;

import android.support.v4.app.Fragment;

/**
 * Puts a fragment under a tag into the customiser's property bar.
 */
public class FragmentReplaceEvent {
    private final Fragment fragment;
    private final String tag;

    public FragmentReplaceEvent(Fragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTag() {
        return tag;
    }
}
