// Stand-in for the MobVista ad SDK (com.mobvista.msdk is not served): one ad's data. The stand-in
// handlers never deliver one, so nothing here is filled. Only the getters the app calls.
package com.mobvista.msdk.out;

public class Campaign {
    private String appName;
    private String appDesc;
    private String iconUrl;
    private String imageUrl;
    private String packageName;
    private double rating;

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getRating() {
        return rating;
    }
}
