/*
 * Runs after PidCheckTask. When the check returned true, it calls NDK.uninstall with the app's
 * data directory, the SDK level captured in ProcessGuard, the user serial, and the app's version
 * code and name.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;

import com.prilanor.fancykey.util.DeviceInfo;

import bolts.Continuation;
import bolts.Task;

final class UninstallCallback implements Continuation<Boolean, Void> {
  final Context context;
  final int sdkVersion;

  UninstallCallback(Context context, int sdkVersion) {
    this.context = context;
    this.sdkVersion = sdkVersion;
  }

  @Override
  public Void then(Task<Boolean> task) {
    // NDK.uninstall is called only when task.getResult() is true; exceptions it throws are printed and
    // swallowed.
    if (task.getResult()) {
      try {
        // getFilesDir().getParent() is the app's data directory, one level above files/. The
        // serial and the version code are passed as strings.
        NDK.uninstall(context.getFilesDir().getParent(),
            sdkVersion, String.valueOf(ProcessGuard.getUserSerial(context)), String.valueOf(DeviceInfo.getVersionCode(
                context)), DeviceInfo.getVersionName(context));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
