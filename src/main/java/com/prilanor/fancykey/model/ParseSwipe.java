/*
 * Serializable swipe record mapped with afinal's SQLite annotations to the table "Swipe", with id
 * as its @Id key. It holds the swipe's name, price, preview and package URLs, three can-change
 * flags and an availability flag. All are plain fields with unchecked getters and setters.
 */
package com.prilanor.fancykey.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "Swipe")
public class ParseSwipe implements Serializable {
    /**
     * The integer id is the row key for the afinal mapping, separate from the string objectId,
     * which is stored as an ordinary column.
     */
    @Id
    private int id;
    private String objectId;
    private String swipeName;
    private int diamondPrice;
    private String previewUrl;
    private String packageUrl;
    /**
     * All three can-change flags default to false until set.
     */
    private boolean canDistanceChange;
    private boolean canColorChange;
    private boolean canAlphaChange;
    /**
     * Defaults to false, so a record reads as unavailable until setAvailable(true) is called.
     */
    private boolean available;

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getSwipeName() {
        return swipeName;
    }

    public void setSwipeName(String swipeName) {
        this.swipeName = swipeName;
    }

    public int getDiamondPrice() {
        return diamondPrice;
    }

    public void setDiamondPrice(int diamondPrice) {
        this.diamondPrice = diamondPrice;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public boolean isCanDistanceChange() {
        return canDistanceChange;
    }

    public void setCanDistanceChange(boolean canDistanceChange) {
        this.canDistanceChange = canDistanceChange;
    }

    public boolean isCanColorChange() {
        return canColorChange;
    }

    public void setCanColorChange(boolean canColorChange) {
        this.canColorChange = canColorChange;
    }

    public boolean isCanAlphaChange() {
        return canAlphaChange;
    }

    public void setCanAlphaChange(boolean canAlphaChange) {
        this.canAlphaChange = canAlphaChange;
    }
}
