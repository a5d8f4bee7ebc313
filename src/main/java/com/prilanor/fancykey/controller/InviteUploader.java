/*
 * Calls a Parse cloud function in the background with an invite code, the theme name, the user id
 * and this installation's id. Its outcome goes only to InviteUploadCallback, which logs errors.
 */
package com.prilanor.fancykey.controller;

import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Map;

public class InviteUploader {

  public static void upload(String themeName, String redeemCode, String userId) {
    Map<String, Object> params = new HashMap<>();
    params.put("redeemCode", redeemCode);
    params.put("themeName", themeName);
    params.put("userId", userId);
    params.put("installationId", ParseManager.INSTANCE.getInstallationId());

    // The call returns at once; the first argument must match the server function's name exactly.
    ParseCloud.callFunctionInBackground("uploadInvteCode", params, new InviteUploadCallback());
  }
}
