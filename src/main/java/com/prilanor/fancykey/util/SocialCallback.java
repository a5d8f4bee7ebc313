/*
 * Receives the outcome of a SocialNavigator attempt to open a channel.
 */
package com.prilanor.fancykey.util;

public interface SocialCallback {
  void onActionResult(int channel, int actionCode);

  void onActionSuccess(int channel);
}
