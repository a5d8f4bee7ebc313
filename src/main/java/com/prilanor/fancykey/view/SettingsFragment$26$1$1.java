/*
 * Callback for saving a redeem order. On a result it parses the server's amount string and adds it
 * to AssetRepository credits, and onError does nothing.
 */
package com.prilanor.fancykey.view;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.prilanor.fancykey.controller.ParseCallback;
import com.prilanor.fancykey.controller.asset.AssetRepository;

import java.util.List;

class SettingsFragment$26$1$1 implements ParseCallback {
  final SettingsFragment$26$1 redeemParent;
  final String code;

  SettingsFragment$26$1$1(SettingsFragment$26$1 this$2, String str) {
    redeemParent = this$2;
    code = str;
  }

  @Override
  public void onError(ParseException e) {
  }

  @Override
  public void onResult(List<ParseObject> list) {
    // parseInt throws NumberFormatException if the string is not a plain integer.
    AssetRepository.addCredits(Integer.parseInt(code));
  }
}
