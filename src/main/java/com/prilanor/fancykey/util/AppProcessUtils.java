/*
 * Process and per-version preference helpers. The current process name is found by matching this
 * process's pid against the running processes. The flag methods and isFirstRun use a
 * SharedPreferences file named by the app's versionName, so each version starts with its own fresh
 * values. Lookup failures in getCurrentProcessName and getPackageInfo set the boolean flag.
 */
package com.prilanor.fancykey.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppProcessUtils {

  public static String getCurrentProcessName(Context context) {
    try {
      int pid = android.os.Process.myPid();
      ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
        if (appProcess.pid == pid) {
          return appProcess.processName;
        }
      }
    } catch (Exception e) {
      setFlag(context, true);
      e.printStackTrace();
    }
    // Reached when no running process matches this pid or the lookup threw.
    return null;
  }

  public static boolean isMiniProcess(Context context) {
    String processName = getCurrentProcessName(context);
    // A null name counts as not the mini process.
    return processName != null && processName.contains(":mini");
  }

  public static boolean isFirstRun(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(getPackageInfo(context).versionName, 4);
    String flag = preferences.getString("akjwerb", "");
    // A missing key reads as the default, which never equals the marker, so a new version's file
    // makes this true.
    return !"asdkfbaklh".equals(flag); //换了版本如果flag不一致就走进去
  }

  public static PackageInfo getPackageInfo(Context context) {
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo;
    try {
      packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      setFlag(context, true);
      // Returns a blank PackageInfo instead of null, so callers can read versionName without a
      // null check on the object.
      packageInfo = (new PackageInfo());
    }
    return packageInfo;
  }

  public static boolean isFlagSet(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(getPackageInfo(context).versionName, 4);
    return preferences.getBoolean("fklawhufiklfdsbvhjweoi", false);
  }

  public static void setFlag(Context context, boolean value) {
    SharedPreferences preferences = context.getSharedPreferences(getPackageInfo(context).versionName, 4);
    preferences.edit().putBoolean("fklawhufiklfdsbvhjweoi", value).apply();
  }
}
