/*
 * Handles the result of a Parse cloud function call: when an error comes back, only its localized
 * message is logged, and the result is ignored.
 */
package com.prilanor.fancykey.controller;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.prilanor.fancykey.FkLog;

final class InviteUploadCallback implements FunctionCallback<Object> {
  @Override
  public void done(Object o, ParseException e) {
    if (e != null) {
      FkLog.log(e.getLocalizedMessage());
    }
  }
}
