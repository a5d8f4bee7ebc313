package com.prilanor.fancykey.controller;

import android.content.Context;

import com.prilanor.fancykey.util.DeviceInfo;

/**
 * The user's identity for the wallet, orders and chests, kept for the process: the first Google
 * account's name (needs GET_ACCOUNTS; "" without one) and the Android ID. Both are "" until
 * refreshAccount runs.
 */
public enum AccountManager {
    INSTANCE;

    private String account = "";
    private String androidId = "";

    public void refreshAccount(Context context) {
        account = DeviceInfo.getGoogleAccountName(context);
        androidId = DeviceInfo.getAndroidId(context);
    }

    public String getAccount() {
        return account;
    }

    public String getAndroidId() {
        return androidId;
    }
}
