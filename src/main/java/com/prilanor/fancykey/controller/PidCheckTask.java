/*
 * Decides on a background thread whether the process whose id is saved in the app's private file
 * pid.txt has stopped. It reads the whole file as UTF-8 and then asks
 * ProcessGuard.isProcessRunning. UninstallCallback receives the Boolean and acts only when it is
 * true.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.prilanor.fancykey.FkLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.http.util.EncodingUtils;

final class PidCheckTask implements Callable<Boolean> {
  final Context context;

  PidCheckTask(Context context) {
    this.context = context;
  }

  @Override public Boolean call() {
    return checkPid();
  }

  public Boolean checkPid() {
    String nid = null;
    FileInputStream inStream = null;
    try {
      // available() is used as the file size, so the buffer is sized to the whole small local
      // file. A missing or unreadable file makes the result false.
      inStream = context.openFileInput("pid.txt");
      byte[] buffer = new byte[inStream.available()];
      inStream.read(buffer);
      nid = EncodingUtils.getString(buffer, Xml.Encoding.UTF_8.toString());
    } catch (FileNotFoundException e) {
      e.printStackTrace();

      return false;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      if (inStream != null) {
        try {
          inStream.close();
        } catch (IOException ignored) {
        }
      }
    }

    FkLog.log("System.out.c, pid = " + nid);

    boolean result = true;
    // An empty file counts as nothing to watch and gives true. Otherwise the result is true only
    // when the pid is absent from the ps listing, so a running process gives false.
    if (TextUtils.isEmpty(nid)) {
      result = true;
    } else {

      result = ProcessGuard.isProcessRunning(context, nid) ? false : true;
    }

    return result;
  }
}
