/*
 * Holds one font from the server catalogue as a row for the afinal database layer, with matching
 * getters and setters for most fields. objectId, deviceType and availableVersion have only
 * setters, so they are stored but never read back through this class. fontType, fontStyle and
 * fontName share their names with fields of FontStyleBean.
 */
package com.prilanor.fancykey.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A row of the server's font catalogue, kept by the afinal database layer in the table
 * "ParseFont".
 */
@Table(name = "ParseFont")
public class ParseFont implements Serializable {
    /**
     * The local table key, kept apart from objectId.
     */
    @Id
    private int id;
    private String objectId;
    private String deviceType;
    private int fontType;
    private int fontStyle;
    private String fontName;
    private String displayName;
    private String fontPreview;
    /**
     * Kept as text and never checked here, so it may be null or empty if the server sends no
     * value.
     */
    private String fontUrl;
    /**
     * The price in diamonds; it stays 0 when unset.
     */
    private int diamondPrice;
    private int availableVersion;
    /**
     * Defaults to false, so a row never marked counts as unavailable.
     */
    private boolean available;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getFontType() {
        return fontType;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFontPreview() {
        return fontPreview;
    }

    public void setFontPreview(String fontPreview) {
        this.fontPreview = fontPreview;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    public int getDiamondPrice() {
        return diamondPrice;
    }

    public void setDiamondPrice(int diamondPrice) {
        this.diamondPrice = diamondPrice;
    }

    public void setAvailableVersion(int availableVersion) {
        this.availableVersion = availableVersion;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
