/*
 * Carries one offer as four strings set and read through plain accessors, with no checks or
 * constructor.
 */
package com.prilanor.fancykey.model;

/**
 * An app-install offer of the S2S offer service and the links to report and open it.
 */
public class S2SOfferBean {
    /**
     * All four fields start null and stay so until set, and nothing here checks the form of the
     * two URLs.
     */
    private String pinOfferId;
    private String pkgName;
    private String impressionUrl;
    private String clickUrl;

    public String getPinOfferId() {
        return pinOfferId;
    }

    public void setPinOfferId(String pinOfferId) {
        this.pinOfferId = pinOfferId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
