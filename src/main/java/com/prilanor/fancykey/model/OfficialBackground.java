/*
 * Describes one keyboard background: either a bundled one identified by a resource id, or a
 * downloadable one with icon and download URLs, a diamond price and a lock flag. Bundled
 * backgrounds start unlocked with progress 360. Downloadable ones start locked with progress 0
 * unless their entry is already present. Equality compares names only.
 */
package com.prilanor.fancykey.model;

import com.prilanor.fancykey.AppConstants;

import java.io.File;
import java.io.Serializable;

public class OfficialBackground extends ProgressHolderObject implements Serializable{

    private int iconRes;
    private boolean locked;
    private int diamondPrice;
    private int type;//0 default res, 1 network

    public OfficialBackground() {
    }

    public OfficialBackground(int iconRes, String name) {
        this.iconRes = iconRes;
        this.setName(name);
        // For bundled backgrounds the display name is simply the name.
        setDisplayName(name);
        type = 0;//local
        setLocked(false);
        setDownloadProgress(360);
    }

    public OfficialBackground(String iconUrl, String downloadUrl, String name, String displayName, int diamondPrice) {
        this.setName(name);
        setDisplayName(displayName);
        setIconUrl(iconUrl);
        setDownloadUrl(downloadUrl);
        setDiamondPrice(diamondPrice);
        type = 1;//network
        setDownloadProgress(0);
        // Every downloadable background starts locked regardless of price; unlocking is left to
        // callers through setLocked.
        setLocked(true);

        // Progress moves from 0 to 360 when an entry named after the background exists in
        // backgroundDir.
        if (new File(AppConstants.backgroundDir + name).exists()){
            setDownloadProgress(360);
        }
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Two backgrounds are equal when their names match, whatever their type, price or lock
        // state.
        if (o instanceof OfficialBackground) {
            OfficialBackground that = (OfficialBackground) o;
            return this.getName().equals(that.getName());
        }

        return false;
    }

}
