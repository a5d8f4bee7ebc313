/*
 * Holds one background from the server catalogue as a row for the afinal database layer. Most
 * fields have both a getter and a setter. objectId, deviceType and availableVersion have setters
 * only, so they are stored in the table but never read back through this class.
 */
package com.prilanor.fancykey.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A row of the server's background catalogue, kept by the afinal database layer in the table
 * "ParseBackground".
 */
@Table(name = "ParseBackground")
public class ParseBackground implements Serializable {
    /**
     * The local table key, kept apart from the catalogue's objectId.
     */
    @Id
    private int id;
    private String objectId;
    private String deviceType;
    private String displayName;
    private String bkImage;
    private String previewImage;
    private int availableVersion;
    /**
     * The price in diamonds; it stays 0 when the server sends none.
     */
    private int diamondPrice;
    private String name;
    /**
     * Defaults to false, so a row whose flag is never set counts as unavailable.
     */
    private boolean available;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getBkImage() {
        return bkImage;
    }

    public void setBkImage(String bkImage) {
        this.bkImage = bkImage;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
