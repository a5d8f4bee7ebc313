/*
 * Describes one keyboard theme, with a separate constructor for each origin. A bundled theme
 * builds its icon and preview paths from its name. A URL-based theme takes them as given. A
 * network theme's download progress depends on whether an entry for it already exists in the
 * external theme directory. The type field records which constructor ran (0, 2 or 1), name and
 * progress go through inherited ProgressHolderObject setters, and equality compares names only.
 */
package com.prilanor.fancykey.model;

import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.controller.SharedPreferenceManager;

import java.io.File;
import java.io.Serializable;

public class CommonTheme extends ProgressHolderObject implements Serializable {
    private String packageUrl;
    private String previewUrl;
    private boolean locked;
    private int diamondPrice;
    private ParseExtraInfo extraInfo = new ParseExtraInfo();
    private int type;//0 default res, 1 network
    private String packageSize;

    public CommonTheme() {
    }

    public CommonTheme(String name, String displayName) {
        this.setName(name);
        setDisplayName(displayName);
        setIconUrl("asset://android_asset/theme_thumbs_" + name + ".jpg");
        setPreviewUrl("file://" + AppConstants.externalThemeDir + name + ".png");
        // The video URL is read from shared preferences under a key built from the display name,
        // so display name "Neon" reads key "androidNeonVideoURL".
        extraInfo.setVideoPreviewURL(SharedPreferenceManager.INSTANCE.getValue("android" + displayName + "VideoURL"));
        extraInfo.setFontName("larabieb.ttf");
        type = 0;//local
        setLocked(false);
        setDownloadProgress(360);
    }

    public CommonTheme(String name, String iconUrl, String previewUrl) {
        this.setName(name);
        setDisplayName(name);
        setIconUrl(iconUrl);
        setPreviewUrl(previewUrl);
        // Type 2 is set only by this constructor.
        type = 2;
        setLocked(false);
        setDownloadProgress(360);
    }

    /**
     * Progress starts at 0 and becomes 360, the value the other constructors use, only if an entry
     * named exactly after the theme exists in externalThemeDir.
     */
    public CommonTheme(String name, String displayName, String iconUrl, String previewUrl, String packageUrl, ParseExtraInfo newExtraInfo, int newDiamondPrice, boolean newLocked) {
        this.setName(name);
        setDisplayName(displayName);
        this.setIconUrl(iconUrl);
        this.setPreviewUrl(previewUrl);
        this.setPackageUrl(packageUrl);
        setDiamondPrice(newDiamondPrice);
        setExtraInfo(newExtraInfo);
        type = 1;//network
        setLocked(newLocked);
        setDownloadProgress(0);
        // The check uses the bare name under externalThemeDir, without the ".png" suffix that the
        // bundled-theme preview path adds.
        if (new File(AppConstants.externalThemeDir + name).exists()){
            setDownloadProgress(360);
        }
    }

    public CommonTheme(String name, String displayName, String iconUrl, String previewUrl, String packageUrl, ParseExtraInfo extraInfo, int diamondPrice, boolean locked, String packageSize) {
        // Delegates first, so the directory check and the progress value are settled before the
        // package size is stored.
        this(name, displayName, iconUrl, previewUrl, packageUrl, extraInfo, diamondPrice, locked);
        setPackageSize(packageSize);
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getDiamondPrice() {
        return diamondPrice;
    }

    public void setDiamondPrice(int diamondPrice) {
        this.diamondPrice = diamondPrice;
    }

    public ParseExtraInfo getExtraInfo(){return extraInfo;}

    public void setExtraInfo(ParseExtraInfo someInfo){ extraInfo = someInfo; }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof CommonTheme) {
            CommonTheme that = (CommonTheme) o;
            // A theme with a null name equals only itself.
            return getName() != null && getName().equals(that.getName());
        }

        return false;
    }
}
