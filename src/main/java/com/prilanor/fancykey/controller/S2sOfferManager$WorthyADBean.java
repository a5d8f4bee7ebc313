package com.prilanor.fancykey.controller;

import java.io.Serializable;

/**
 * Working record for one candidate while ranking. reward only orders the list and is not copied
 * into S2SOfferBean.
 */
class S2sOfferManager$WorthyADBean implements Serializable {
    private String pinOfferId;
    private String pkgName;
    private int reward;
    final S2sOfferManager manager;

    S2sOfferManager$WorthyADBean(S2sOfferManager manager) {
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
