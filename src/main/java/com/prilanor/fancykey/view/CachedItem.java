/*
 * Holds an item that LoopPagerAdapter kept instead of destroying, along with its container and the
 * mapped position.
 */
package com.prilanor.fancykey.view;

import android.view.ViewGroup;

class CachedItem {
    ViewGroup container;
    int position;
    Object item;

    public CachedItem(ViewGroup container, int position, Object item) {
        this.container = container;
        this.position = position;
        this.item = item;
    }
}
