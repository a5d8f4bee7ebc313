/*
 * Fetches a ranked list of app-install offers from a remote service and requests impression and
 * click data for a single offer. refreshData reloads the theme list and advertising id, clears
 * offerList, and posts an encoded JSON request. OfferListCallback then filters the reply, ranks
 * the offers by reward, keeps no more of them than themeList has entries, and appends them to that
 * same offerList. getAdImpression posts a second request for one offer, and ImpressionCallback
 * turns the reply into an S2SOfferBean for the caller's listener. Both requests read AD_ID, which
 * holds the empty string until refreshData has run.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;
import android.text.TextUtils;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.util.AdvertisingIdHelper;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.util.LanguageManager;
import com.prilanor.fancykey.util.PayloadEncoder;
import com.prilanor.fancykey.model.S2SOfferBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public enum S2sOfferManager {
    INSTANCE;

    /**
     * Joined with the stored serial number to form the userId sent in both requests.
     */
    private static String USER_ID_PREFIX = "FancyKey_Android_";
    /**
     * Read when the enum constant is first created, so FancyApplication.appContext must already be
     * set by then; url is derived from it at the same moment.
     */
    Context context = FancyApplication.appContext;
    String url = context.getString(R.string.host_offers_api);
    /**
     * Shared result list: refreshData empties it, OfferListCallback appends to it, and
     * getOfferList hands out this same list object.
     */
    List<S2SOfferBean> offerList = new ArrayList<>();
    /**
     * Null until refreshData runs; its size is the cap on how many offers OfferListCallback keeps.
     */
    List<String> themeList;
    private String AD_ID = "";

    public void refreshData() {
        // themeList and AD_ID are set before the request goes out because the payload and the
        // reply handler both read them.
        themeList = ParseManager.INSTANCE.getBannerADThemeList();
        AD_ID = AdvertisingIdHelper.getAdvertisingId();
        // Cleared before posting so the new round replaces the old results; the callback only
        // appends.
        offerList.clear();
        getMostWorthyAd();
    }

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
            jsonObject.put("userId", USER_ID_PREFIX + SharedPreferenceManager.INSTANCE.getSerialNumber());
            jsonObject.put("adId", AD_ID);
            jsonObject.put("incent", true);
            jsonObject.put("pageSize", 15);
            // Echoes the objectId that OfferListCallback saved from the previous reply.
            jsonObject.put("objectId", SharedPreferenceManager.INSTANCE.getKeyS2sObjectId());
            payload = jsonObject.toString();
        } catch (Exception e) {
            FkLog.log(e.getMessage());
        }
        // payload is still empty only if building the JSON threw, and in that case no request is
        // sent.
        if (payload == null || payload.equals("")) return;

        payload = PayloadEncoder.encode(payload.getBytes());

        final net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("version", "1");
        params.put("data", payload);

        net.tsz.afinal.FinalHttp finalHttp = new net.tsz.afinal.FinalHttp();
        // The reply arrives later in OfferListCallback, so offerList stays empty right after
        // refreshData returns.
        finalHttp.post(url + "/api/v1/service/ads", params, new OfferListCallback(this));
    }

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
        // pinOfferId and pkgName go to the callback so the result bean can be built even though
        // the reply does not return them.
        finalHttp.post(url + "/api/v1/service/impression", params,
                new ImpressionCallback(this, pinOfferId, pkgName, listener));
    }

    /**
     * Parses the offer-list reply and fills manager.offerList with the best-paying offers that are
     * not yet installed.
     */
    static class OfferListCallback extends net.tsz.afinal.http.AjaxCallBack<String> {
        final S2sOfferManager manager;

        OfferListCallback(S2sOfferManager manager) {
            super();
            this.manager = manager;
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            // A LinkedList, because offers are inserted at arbitrary positions to keep the
            // ranking.
            List<WorthyADBean> maxRewardList = new LinkedList<>();
            try {
                JSONObject jsonObject = new JSONObject(t);
                // Any code other than 200 leaves maxRewardList empty, so nothing is appended.
                if (jsonObject.getJSONObject("meta").getInt("code") == 200) {
                    String objectId = jsonObject.getString("objectId");
                    // Saved so the next getMostWorthyAd request can send it back.
                    SharedPreferenceManager.INSTANCE.setKeyS2sObjectId(objectId);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String pinOfferId = object.getString("pinOfferId");
                        String pkg = object.getString("pkg");
                        int reward = object.getInt("reward");
                        // An offer is kept only if its package name is non-empty, the package is
                        // not installed, its pinOfferId is not already listed, and preferences
                        // have not recorded the package as installed.
                        if (!TextUtils.isEmpty(pkg)
                                && !DeviceInfo.isPackageInstalled(manager.context, pkg)
                                && !containsPinOfferId(maxRewardList, pinOfferId)
                                && !SharedPreferenceManager.INSTANCE.haveInstalledPkg(pkg)) {
                            WorthyADBean bean = new WorthyADBean(manager);
                            bean.setPinOfferId(pinOfferId);
                            bean.setReward(reward);
                            bean.setPkgName(pkg);
                            // keep the list sorted by reward, highest first, capped at the theme count
                            for (int index = 0; index < maxRewardList.size(); index++) {
                                // Example with two themes: rewards 5, 8, 3 and 6 arrive in that
                                // order. 5 is appended to give [5], then 8 is inserted in front to
                                // give [8,5]. 3 beats nothing and the list is full, so it is
                                // dropped. 6 goes in at index 1 to give [8,6,5], and the last
                                // entry is removed, leaving [8,6]. Equal rewards are not greater,
                                // so ties keep their arrival order.
                                if (reward > maxRewardList.get(index).getReward()) {
                                    maxRewardList.add(index, bean);
                                    if (maxRewardList.size() > manager.themeList.size()) {
                                        maxRewardList.remove(maxRewardList.size() - 1);
                                    }
                                    break;
                                }
                            }
                            // WorthyADBean does not override equals, so contains checks identity
                            // and tells whether the loop above already inserted this bean.
                            if (!maxRewardList.contains(bean) && maxRewardList.size() < manager.themeList.size()) {
                                maxRewardList.add(bean);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure partway through the array still keeps the offers collected so far,
                // because the copy loop below runs outside the try.
                FkLog.log(e.getMessage());
            }

            for (WorthyADBean worthyADBean : maxRewardList) {
                // Entries with an empty pinOfferId are skipped; only the package name and
                // pinOfferId are carried into the public bean, not the reward.
                if (!TextUtils.isEmpty(worthyADBean.getPinOfferId())) {
                    S2SOfferBean bean = new S2SOfferBean();
                    bean.setPkgName(worthyADBean.getPkgName());
                    bean.setPinOfferId(worthyADBean.getPinOfferId());
                    manager.offerList.add(bean);
                }
            }
        }

        /**
         * Linear scan over the ranked list, matching on pinOfferId.
         */
        private boolean containsPinOfferId(List<WorthyADBean> maxRewardList, String pinOfferId) {
            for (WorthyADBean bean : maxRewardList) {
                if (bean.getPinOfferId() != null && bean.getPinOfferId().equals(pinOfferId)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // A failed request only logs, so offerList stays empty for this round.
            FkLog.log(strMsg);
            super.onFailure(t, errorNo, strMsg);
        }
    }

    /**
     * Turns an impression reply into an S2SOfferBean and reports it to the listener.
     */
    static class ImpressionCallback extends net.tsz.afinal.http.AjaxCallBack<String> {
        final S2sOfferManager manager;
        final String pinOfferId;
        final String pkgName;
        final ResultCallback listener;

        ImpressionCallback(S2sOfferManager manager, String pinOfferId, String pkgName, ResultCallback listener) {
            super();
            this.manager = manager;
            this.pinOfferId = pinOfferId;
            this.pkgName = pkgName;
            this.listener = listener;
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            // An empty transactionId signals failure to the branch below.
            String transactionId = "";
            S2SOfferBean bean = new S2SOfferBean();
            bean.setPinOfferId(pinOfferId);
            bean.setPkgName(pkgName);
            try {
                JSONObject jsonObject = new JSONObject(t);
                JSONObject meta = jsonObject.getJSONObject("meta");
                JSONObject data = jsonObject.getJSONObject("data");
                transactionId = data.getString("transactionId");
                // 302 carries an impressionUrl to use, while 200 means there is none. transactionId is
                // read first, so a reply missing it leaves it empty and the listener hears onError.
                if (meta.getInt("code") == 302) {
                    bean.setImpressionUrl(data.getString("impressionUrl"));
                } else if (meta.getInt("code") == 200) {
                    bean.setImpressionUrl(null);
                } else {
                    // Codes other than 302 and 200 discard the transactionId, so the listener
                    // hears onError.
                    transactionId = "";
                }
            } catch (Exception e) {
                FkLog.log(e.getMessage());
            }

            if (!TextUtils.isEmpty(transactionId)) {
                // For example, transactionId "abc" gives url +
                // "/api/v1/service/click?transactionId=abc".
                bean.setClickUrl(manager.url + "/api/v1/service/click" + "?transactionId=" + transactionId);
                listener.onSuccess(bean);
            } else {
                listener.onError(null);
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            FkLog.log(strMsg);
            super.onFailure(t, errorNo, strMsg);
            // Network failures also report onError, so the listener hears back in that case too.
            listener.onError(null);
        }
    }

    /**
     * Carries one offer's reward, which is used only for ranking inside OfferListCallback.
     */
    static class WorthyADBean implements Serializable {
        private String pinOfferId;
        private String pkgName;
        private int reward;
        final S2sOfferManager manager;

        WorthyADBean(S2sOfferManager manager) {
            this.manager = manager;
        }

        public String getPkgName() {
            return this.pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public String getPinOfferId() {
            return this.pinOfferId;
        }

        public void setPinOfferId(String pinOfferId) {
            this.pinOfferId = pinOfferId;
        }

        public int getReward() {
            return this.reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }
    }
}
