package com.prilanor.fancykey.controller;

import android.text.TextUtils;

import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.model.S2SOfferBean;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Response handler for the offer list request. It ranks offers by reward and appends the winners
 * to manager.offerList.
 */
class S2sOfferManager$1 extends net.tsz.afinal.http.AjaxCallBack<String> {
    final S2sOfferManager manager;

    S2sOfferManager$1(S2sOfferManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        List<S2sOfferManager$WorthyADBean> maxRewardList = new LinkedList<>();
        try {
            JSONObject jsonObject = new JSONObject(t);
            // Any code other than 200 leaves the list empty. A parse exception keeps whatever was
            // ranked before it.
            if (jsonObject.getJSONObject("meta").getInt("code") == 200) {
                String objectId = jsonObject.getString("objectId");
                // Saved so the next offer request sends it back as "objectId".
                SharedPreferenceManager.INSTANCE.setKeyS2sObjectId(objectId);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String pinOfferId = object.getString("pinOfferId");
                    String pkg = object.getString("pkg");
                    int reward = object.getInt("reward");
                    // Skips offers with no package, apps already installed or recorded as
                    // installed, and duplicate pinOfferIds.
                    if (!TextUtils.isEmpty(pkg)
                            && !DeviceInfo.isPackageInstalled(manager.context, pkg)
                            && !containsPinOfferId(maxRewardList, pinOfferId)
                            && !SharedPreferenceManager.INSTANCE.haveInstalledPkg(pkg)) {
                        S2sOfferManager$WorthyADBean bean = new S2sOfferManager$WorthyADBean(manager);
                        bean.setPinOfferId(pinOfferId);
                        bean.setReward(reward);
                        bean.setPkgName(pkg);
                        // keep the list sorted by reward, highest first, capped at the theme count
                        for (int index = 0; index < maxRewardList.size(); index++) {
                            // Ties go after existing entries because the test is strictly greater.
                            // Example with two themes: rewards 5, 9, 7 give [5], then [9,5], then
                            // [9,7,5] trimmed to [9,7].
                            if (reward > maxRewardList.get(index).getReward()) {
                                maxRewardList.add(index, bean);
                                if (maxRewardList.size() > manager.themeList.size()) {
                                    maxRewardList.remove(maxRewardList.size() - 1);
                                }
                                break;
                            }
                        }
                        // Appends at the tail only if the bean was not inserted above and there is
                        // room. With an empty themeList nothing is ever kept.
                        if (!maxRewardList.contains(bean) && maxRewardList.size() < manager.themeList.size()) {
                            maxRewardList.add(bean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            FkLog.log(e.getMessage());
        }

        for (S2sOfferManager$WorthyADBean worthyADBean : maxRewardList) {
            if (!TextUtils.isEmpty(worthyADBean.getPinOfferId())) {
                S2SOfferBean bean = new S2SOfferBean();
                bean.setPkgName(worthyADBean.getPkgName());
                bean.setPinOfferId(worthyADBean.getPinOfferId());
                manager.offerList.add(bean);
            }
        }
    }

    /**
     * Compares by pinOfferId value, because each candidate is a new bean object.
     */
    private boolean containsPinOfferId(List<S2sOfferManager$WorthyADBean> maxRewardList, String pinOfferId) {
        for (S2sOfferManager$WorthyADBean bean : maxRewardList) {
            if (bean.getPinOfferId() != null && bean.getPinOfferId().equals(pinOfferId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        FkLog.log(strMsg);
        super.onFailure(t, errorNo, strMsg);
    }
}
