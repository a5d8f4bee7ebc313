/*
 * Holds one tap-effect record as plain fields that the afinal layer maps to columns and callers
 * fill through setters. Only the name, links, price, display name and availability have getters.
 * The extra info stays as raw JSON text, and getExtraInfoObject parses it again with Gson on each
 * call, so a later setExtraInfo changes what the next call returns.
 */
package com.prilanor.fancykey.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A row of the server's tap-effect catalogue, kept by the afinal database layer in the table
 * "ParseTapFx".
 */
@Table(name = "ParseTapFx")
public class ParseTapFx implements Serializable {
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
    private String dpi;
    private int availableVersion;
    private int diamondPrice;
    private String displayName;
    private boolean available;
    /** The server's extra info as JSON text; see getExtraInfoObject. */
    private String extraInfo;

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
     * The extra info parsed, never null: missing or unreadable extra info gives an empty one.
     */
    public ParseExtraInfo getExtraInfoObject() {
        ParseExtraInfo info = null;
        try {
            // Gson returns null for null or empty text, and throws JsonSyntaxException for
            // malformed text such as "{oops".
            info = new Gson().fromJson(extraInfo, ParseExtraInfo.class);
        } catch (JsonSyntaxException e) {
            info = null;
        }
        // Both failure paths end here: extraInfo null or "{oops" gives a fresh ParseExtraInfo, so
        // callers need no null check, unlike with ParseTheme's version.
        return info != null ? info : new ParseExtraInfo();
    }
}
