/*
 * On Android before API 21, schedules a background check of the pid saved in pid.txt. When that
 * check returns true, control passes to UninstallCallback, which calls NDK.uninstall. It also
 * gives that chain two helpers: a scan of the ps command's output for a given pid, and the current
 * user's serial number.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;
import android.text.TextUtils;

import com.prilanor.fancykey.FkLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import bolts.Task;

public class ProcessGuard {
  public static void checkAndUninstall(Context context) {
    int sdkVersion = android.os.Build.VERSION.SDK_INT;
    // From API 21 on, nothing is scheduled. Task.callInBackground runs PidCheckTask off the main
    // thread, and continueWith hands its Boolean to UninstallCallback.
    if (sdkVersion < 21) {
      Task.callInBackground(new PidCheckTask(context)).continueWith(new UninstallCallback(context, sdkVersion));
    }
  }

  /**
   * Runs of spaces in each ps line are collapsed to one before splitting, and the second field is
   * compared with pid. For example, "u0_a12   1234  567" becomes [u0_a12, 1234, 567], so the pid
   * "1234" matches.
   */
  static boolean isProcessRunning(Context context, String pid) {
    try {
      Process p = Runtime.getRuntime().exec("ps");
      BufferedReader in =
          new BufferedReader(new InputStreamReader(p.getInputStream()));

      try {
      String line = null;
      while ((line = in.readLine()) != null) {
        String temp = line.replaceAll(" +", " ");
        String[] info = temp.split(" ");
        if (TextUtils.equals(pid, info[1].trim())) {
          return true;
        }
      }
      } finally {
        // The ps process is destroyed and the reader closed even on the early return after a
        // match.
        p.destroy();
        in.close();
      }
    } catch (IOException e) {
      // If ps cannot be started or read, the pid is reported as not running.
      e.printStackTrace();
    }
    return false;
  }

  @SuppressWarnings("deprecation")
  static long getUserSerial(Context context) {
    // From API 17 the serial comes straight from UserManager for this process's user handle.
    if (Build.VERSION.SDK_INT >= 17) {

      UserManager manager =
          (UserManager) context.getSystemService(Context.USER_SERVICE);
      return manager.getSerialNumberForUser(android.os.Process.myUserHandle());
    } else {
      // Below API 17 the same lookup is tried through reflection, and every failure is logged or
      // swallowed. When no user service exists, 0 is returned at once.
      Object userManager = context.getSystemService(Context.USER_SERVICE);
      if (userManager == null) {
        FkLog.log("userManager not exsit !!!");
        return 0;
      }
      try {
        long result = 0;
        try {
          Method myUserHandleMethod = android.os.Process.class.getMethod(
              "myUserHandle", (Class<?>[]) null);
          Object myUserHandle = myUserHandleMethod.invoke(
              android.os.Process.class, (Object[]) null);
          Method getSerialNumberForUser = userManager.getClass().getMethod(
              "getSerialNumberForUser", myUserHandle.getClass());
          // the serial is looked up but not used; 0 is reported below API 17
          ((Long) getSerialNumberForUser.invoke(
              userManager, myUserHandle)).longValue();
        } catch (NoSuchMethodException e) {
          FkLog.log(e.getMessage());
        } catch (IllegalArgumentException e) {
          FkLog.log(e.getMessage());
        } catch (IllegalAccessException e) {
          FkLog.log(e.getMessage());
        } catch (InvocationTargetException e) {
          FkLog.log(e.getMessage());
        } catch (Throwable e) {
          // other exception may be raised up, e.g , system error
        }
        return result;
      } catch (Throwable e) {
      }
    }
    return 0;
  }
}
