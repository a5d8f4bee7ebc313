/*
 * Holds one theme record with the same fields as ParseTapFx, plus an icon link and a package size.
 * The afinal layer maps these plain fields to columns, and callers fill them through setters. The
 * extra info is kept as raw JSON text and parsed anew by getExtraInfoObject on each call. Callers
 * must check that result for null.
 */
package com.prilanor.fancykey.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A row of the server's theme catalogue, kept by the afinal database layer in the table "Theme".
 */
@Table(name = "Theme")
public class ParseTheme implements Serializable {
    /**
     * The int key afinal uses for the row; no accessor here reads or sets it.
     */
    @Id
    private int id;
    /**
     * objectId, deviceType, dpi and availableVersion have setters but no getters in this class.
     */
    private String objectId;
    private String deviceType;
    private String name;
    private String packageUrl;
    private String previewUrl;
    private String iconUrl;
    private String dpi;
    private int availableVersion;
    private int diamondPrice;
    private String displayName;
    private boolean available;
    /** The server's extra info as JSON text; see getExtraInfoObject. */
    private String extraInfo;
    /**
     * Kept as a String, not a number; nothing here parses or checks its format.
     */
    private String packageSize;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public void setAvailableVersion(int availableVersion) {
        this.availableVersion = availableVersion;
    }

    public int getDiamondPrice() {
        return diamondPrice;
    }

    public void setDiamondPrice(int diamondPrice) {
        this.diamondPrice = diamondPrice;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * The extra info parsed; empty when there is none, null when its text is not valid JSON.
     */
    public ParseExtraInfo getExtraInfoObject() {
        try {
            // Null or empty extraInfo makes Gson return null, which becomes an empty
            // ParseExtraInfo rather than a null result.
            ParseExtraInfo info = new Gson().fromJson(extraInfo, ParseExtraInfo.class);
            return info != null ? info : new ParseExtraInfo();
        } catch (JsonSyntaxException e) {
            // Malformed text such as "{oops" ends here and gives null, where ParseTapFx would give
            // an empty object.
            return null;
        }
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }
}
