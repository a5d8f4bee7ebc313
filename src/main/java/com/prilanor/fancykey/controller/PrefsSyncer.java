/*
 * The constructor and sync both have empty bodies, so making one and calling sync has no effect.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsSyncer {

  public PrefsSyncer(Context context, SharedPreferences prefs) {

  }

  public void sync() {
  }
}
