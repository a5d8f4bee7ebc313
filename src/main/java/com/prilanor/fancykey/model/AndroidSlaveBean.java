package com.prilanor.fancykey.model;

/**
 * A row of the server's android_slave list: a theme app of its own, its package and the theme
 * name it stands for (redirectUrl). Kept in the preferences as JSON.
 */
public class AndroidSlaveBean {
    private String imageUrl;
    private String packageName;
    private String redirectUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
