package com.prilanor.fancykey.controller;

import android.text.TextUtils;

import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.model.S2SOfferBean;

import org.json.JSONObject;

/**
 * Response handler for an impression request. It copies the offer id and package into the bean it
 * hands to the listener.
 */
class S2sOfferManager$2 extends net.tsz.afinal.http.AjaxCallBack<String> {
    final S2sOfferManager manager;
    final String pinOfferId;
    final String pkgName;
    final ResultCallback listener;

    S2sOfferManager$2(S2sOfferManager manager, String pinOfferId, String pkgName, ResultCallback listener) {
        super();
        this.manager = manager;
        this.pinOfferId = pinOfferId;
        this.pkgName = pkgName;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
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
                transactionId = "";
            }
        } catch (Exception e) {
            FkLog.log(e.getMessage());
        }

        if (!TextUtils.isEmpty(transactionId)) {
            // Example: transactionId "t1" gives url + "/api/v1/service/click?transactionId=t1".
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
