package com.prilanor.fancykey.controller;

import android.content.Context;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.util.AdvertisingIdHelper;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.util.LanguageManager;
import com.prilanor.fancykey.util.PayloadEncoder;
import com.prilanor.fancykey.model.S2SOfferBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton that fetches incentive offers and builds impression requests. offerList is filled by
 * the response callback, not by the request methods.
 */
public enum S2sOfferManager {
    INSTANCE;

    private static String USER_ID_PREFIX = "FancyKey_Android_";
    Context context = FancyApplication.appContext;
    String url = context.getString(R.string.host_offers_api);
    List<S2SOfferBean> offerList = new ArrayList<>();
    List<String> themeList;
    private String AD_ID = "";

    /**
     * Order matters. themeList and AD_ID must be set before the request: the callback caps results
     * at themeList.size(), and the request body sends AD_ID. offerList is cleared first because
     * the callback only appends.
     */
    public void refreshData() {
        themeList = ParseManager.INSTANCE.getBannerADThemeList();
        AD_ID = AdvertisingIdHelper.getAdvertisingId();
        offerList.clear();
        getMostWorthyAd();
    }

    /**
     * Returns the live list, not a copy, so its contents change when a response arrives.
     */
    public List<S2SOfferBean> getOfferList() {
        return offerList;
    }

    private void getMostWorthyAd() {
        String payload = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("country", LanguageManager.getCountry());
            jsonObject.put("os", "android");
            jsonObject.put("channel", "com.prilanor.fancykey");
            jsonObject.put("version", LanguageManager.getOsVersion());
            // userId is the fixed prefix plus the stored serial number, and getAdImpression builds
            // it the same way.
            jsonObject.put("userId", USER_ID_PREFIX + SharedPreferenceManager.INSTANCE.getSerialNumber());
            jsonObject.put("adId", AD_ID);
            jsonObject.put("incent", true);
            jsonObject.put("pageSize", 15);
            // Sends back the objectId saved from the previous response. The callback overwrites it
            // on each successful reply.
            jsonObject.put("objectId", SharedPreferenceManager.INSTANCE.getKeyS2sObjectId());
            payload = jsonObject.toString();
        } catch (Exception e) {
            FkLog.log(e.getMessage());
        }
        // payload stays empty only when building the JSON threw, and then no request is sent.
        if (payload == null || payload.equals("")) return;

        // The JSON text goes out encoded under "data", next to "version" "1". getAdImpression uses
        // the same envelope.
        payload = PayloadEncoder.encode(payload.getBytes());

        final net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("version", "1");
        params.put("data", payload);

        net.tsz.afinal.FinalHttp finalHttp = new net.tsz.afinal.FinalHttp();
        finalHttp.post(url + "/api/v1/service/ads", params, new S2sOfferManager$1(this));
    }

    /**
     * The listener gets a bean carrying a click URL, or null on failure; see the callback.
     */
    public void getAdImpression(final String pinOfferId, final String pkgName, final ResultCallback<S2SOfferBean> listener) {
        String payload = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", USER_ID_PREFIX + SharedPreferenceManager.INSTANCE.getSerialNumber());
            jsonObject.put("adId", AD_ID);
            jsonObject.put("imei", "");
            jsonObject.put("androidId", DeviceInfo.getAndroidId(context));
            jsonObject.put("pinOfferId", pinOfferId);
            jsonObject.put("customParam", 200);
            jsonObject.put("os", "android");
            jsonObject.put("osVersion", LanguageManager.getOsVersion());
            jsonObject.put("channelName", "com.prilanor.fancykey");
            jsonObject.put("channelVersion", "3.10");
            payload = jsonObject.toString();
        } catch (Exception e) {
            FkLog.log(e.getMessage());
        }
        if (payload == null || payload.equals("")) return;

        payload = PayloadEncoder.encode(payload.getBytes());

        final net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("version", "1");
        params.put("data", payload);

        net.tsz.afinal.FinalHttp finalHttp = new net.tsz.afinal.FinalHttp();
        finalHttp.post(url + "/api/v1/service/impression", params,
                new S2sOfferManager$2(this, pinOfferId, pkgName, listener));
    }
}
