/*
 * Receives the index of the currently selected item.
 */
package com.prilanor.fancykey.view;

public interface PositionListener {
    void setSelectedPosition(int position);
}
