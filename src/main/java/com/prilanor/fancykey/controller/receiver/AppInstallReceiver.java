/*
 * Handles two system broadcasts: the install-referrer broadcast and package removal. For a
 * referrer, the string is split into URL-decoded key/value pairs, and a DeepLinkEvent is posted on
 * the default EventBus only when both userId and themeId are non-empty. For a removed package
 * whose data string contains the theme package prefix, the last dot-separated segment is taken as
 * a theme id and passed to ThemeManager for deletion.
 */
package com.prilanor.fancykey.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.DeepLinkEvent;
import com.prilanor.fancykey.controller.ThemeManager;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppInstallReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.android.vending.INSTALL_REFERRER")) {
                    handleInstallReferrer(intent);
                } else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
                    String packageName = intent.getDataString();
                    // The data string of a removal broadcast carries a "package:" scheme, so a
                    // substring match is used rather than an exact comparison.
                    if (packageName != null && packageName.contains("com.emoji.keyboard.fancykey.")) {
                        deleteThemeForPackage(packageName);
                    }
                }
            }
        }
    }

    // the theme id is the last segment of the removed package name
    private void deleteThemeForPackage(String packageName){
        int dotIdx = packageName.lastIndexOf(".");
        if(dotIdx != -1){
            // Example: "package:com.emoji.keyboard.fancykey.neon" gives dotIdx at the last dot and
            // theme_id "neon"; a name ending in a dot gives an empty id.
            String theme_id = packageName.substring(dotIdx + 1, packageName.length());
            ThemeManager.INSTANCE.deleteCustomizeThemes( Collections.singletonList(theme_id));
        }
    }

    private void handleInstallReferrer(Intent intent){
        // Every exception, including a null extras bundle or a decoding failure in parseReferrer,
        // is only logged, so the receiver never throws out of onReceive.
        try {
            Bundle extras = intent.getExtras();
            String referrer = extras.getString("referrer");
            if(!TextUtils.isEmpty(referrer)){
                Map<String, String> refrerrMap;
                refrerrMap = parseReferrer(referrer);
                String userId = refrerrMap.get("userId");
                String themeId = refrerrMap.get("themeId");
                if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(themeId) ){
                    EventBus.getDefault().post(new DeepLinkEvent(userId, themeId));
                }
            }
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    /**
     * Splits on '&' and then on the first '=' only, so values may contain '='. Pairs without '='
     * are skipped, a repeated key keeps its last value, and the LinkedHashMap keeps
     * first-insertion order. Example: "userId=42&x&themeId=a%20b" gives {userId=42, themeId="a
     * b"}. URLDecoder also turns '+' into a space.
     */
    public static Map<String, String> parseReferrer(String referrer) throws UnsupportedEncodingException
    {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : referrer.split("&"))
        {
            int i = pair.indexOf("=");
            if (i < 0) {
                continue;
            }
            String key = URLDecoder.decode(pair.substring(0, i), "UTF-8");
            String value = URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }
}
