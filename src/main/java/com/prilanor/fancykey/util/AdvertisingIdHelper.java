/*
 * Reads the device advertising ID once on a background thread and keeps it in static fields. init
 * stores the Context and starts a thread that runs fetchAdvertisingId. Until that fetch ends,
 * getAdvertisingId returns null; after it, it returns either the ID or an empty string if the
 * lookup failed.
 */
package com.prilanor.fancykey.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.prilanor.fancykey.FkLog;

import java.io.IOException;

public class AdvertisingIdHelper {
  private static Thread fetchThread;
  private static Context context;
  private static boolean limitAdTracking;
  /**
   * Written by the fetch thread and read by callers on other threads, hence volatile.
   */
  private static volatile String advertisingId;
  private static int errorCode = 0;


  public static void init(Context context) {
    AdvertisingIdHelper.context = context;

    fetchThread = new Thread() {
      public void run() {
        try {
          fetchAdvertisingId();
        } catch (Exception e) {
          FkLog.log("run getIdThread failed." + e.getLocalizedMessage());
        }
      }
    };

    fetchThread.start();
  }

  public static void fetchAdvertisingId() {
    AdvertisingIdClient.Info idInfo = null;
    try {
      // The Play services call blocks, which is why init runs it on its own thread.
      idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
    } catch (IOException e) {
      FkLog.log("get IOException, " + e.getLocalizedMessage());
      // errorCode records which catch ran, from 1 to 4, and is never reset, so it keeps the last
      // failure.
      errorCode = 1;
    } catch (GooglePlayServicesRepairableException e) {
      FkLog.log("get GooglePlayServicesRepairableException, " + e.getLocalizedMessage());
      errorCode = 2;
    } catch (GooglePlayServicesNotAvailableException e) {
      FkLog.log("get GooglePlayServicesNotAvailableException, " + e.getLocalizedMessage());
      errorCode = 3;
    } catch (Exception e) {
      FkLog.log("get Exception " + e.getLocalizedMessage());
      errorCode = 4;
    }

    if (idInfo != null) {
      advertisingId = idInfo.getId();
      limitAdTracking = idInfo.isLimitAdTrackingEnabled();
    } else {
      advertisingId = "";
      limitAdTracking = false;
    }
  }

  public static String getAdvertisingId() {
    return advertisingId;
  }
}
