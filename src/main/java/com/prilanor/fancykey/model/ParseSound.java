/*
 * Holds one key sound from the server catalogue as a row for the afinal database layer. objectId
 * and availableVersion have only setters, so they are stored but never read back through this
 * class.
 */
package com.prilanor.fancykey.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A row of the server's key-sound catalogue, kept by the afinal database layer in the table
 * "ParseSound".
 */
@Table(name = "ParseSound")
public class ParseSound implements Serializable {
    /**
     * The local table key, kept apart from objectId.
     */
    @Id
    private int id;
    private String objectId;
    private String name;
    private String displayName;
    private String downloadUrl;
    private int availableVersion;
    /**
     * The price in diamonds; it stays 0 when unset.
     */
    private int diamondPrice;
    /**
     * Defaults to false, so a row never marked counts as unavailable.
     */
    private boolean available;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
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

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
