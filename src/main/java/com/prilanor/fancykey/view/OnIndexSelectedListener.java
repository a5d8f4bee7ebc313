package com.prilanor.fancykey.view;

/**
 * The callback interface for selection events.
 */
public interface OnIndexSelectedListener {

  /**
   * Called whenever the user selects an index.
   *
   * @param index The newly selected index.
   */
  void onIndexSelected(int index);
}
