/*
 * Serializable tap-effect entry with three constructors. The empty one leaves every field at its
 * default. The icon-resource one builds a built-in effect that is unlocked, type 0 and at progress
 * 360. The six-argument one builds a priced, downloadable effect that is locked and type 1. The
 * priced form also stores a ParseExtraInfo and gives two known names a default tint.
 */
package com.prilanor.fancykey.model;

import android.graphics.Color;

import com.prilanor.fancykey.AppConstants;

import java.io.File;
import java.io.Serializable;

public class OfficialTapFx extends ProgressHolderObject implements Serializable {
    private int iconRes;
    private int type;
    private boolean locked;
    private int diamondPrice;
    private int defaultTintColor;
    /**
     * Starts as an empty ParseExtraInfo, so getExtraInfo is non-null after the empty or icon
     * constructors. The priced constructor replaces it with whatever info it receives, including
     * null.
     */
    private ParseExtraInfo extraInfo = new ParseExtraInfo();

    public OfficialTapFx() {
    }

    /**
     * iconUrl, downloadUrl and diamondPrice are not set here, so the price stays 0.
     */
    public OfficialTapFx(int iconRes, String name) {
        this.iconRes = iconRes;
        setName(name);
        setDisplayName(name);
        type = 0;
        setLocked(false);
        setDownloadProgress(360);
    }

    /**
     * Priced effect: locked, type 1, progress 0 unless tapFxDir + name + ".p" exists. For
     * example, "circle" checks tapFxDir + "circle.p".
     */
    public OfficialTapFx(String iconUrl, String downloadUrl, String name, String displayName, int diamondPrice, ParseExtraInfo info) {
        setName(name);
        setDisplayName(displayName);
        setIconUrl(iconUrl);
        setDownloadUrl(downloadUrl);
        setDiamondPrice(diamondPrice);
        setExtraInfo(info);
        type = 1;
        setDownloadProgress(0);
        setLocked(true);
        File file = new File(AppConstants.tapFxDir + name + ".p");
        if (file.exists()) {
            setDownloadProgress(360);
        }
        // Only "fallingstar" and "circle" get a tint here; any other name keeps defaultTintColor
        // at 0.
        if ("fallingstar".equals(name)) {
            setDefaultTintColor(Color.parseColor("#D800FF"));
        } else if ("circle".equals(name)) {
            setDefaultTintColor(Color.WHITE);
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

    public int getDefaultTintColor() {
        return defaultTintColor;
    }

    public void setDefaultTintColor(int defaultTintColor) {
        this.defaultTintColor = defaultTintColor;
    }

    public ParseExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ParseExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }
}
