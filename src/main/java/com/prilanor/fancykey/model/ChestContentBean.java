/*
 * Row model for a chest reward stored with the afinal SQLite annotations: @Table maps the class to
 * the ParseChest table and @Id marks id as its key. It holds the item reference, diamond amounts
 * and price, a creation time and a group of discount fields. Accessors are plain, and toString
 * prints every field.
 */
package com.prilanor.fancykey.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "ParseChest")
public class ChestContentBean implements Serializable {

    @Id
    private int id;
    /**
     * Accessors are isDiscount and setDiscount, so JavaBeans introspection names the property
     * discount while the field is isDiscount.
     */
    private boolean isDiscount;
    /**
     * An int with no constants defined here; callers must agree on what each value means.
     */
    private int type;
    private int diamonds;
    private long createdAt; //创建时间
    private String itemId;
    private String itemPreview;
    private String displayName;
    private int diamondPrice;
    /**
     * disStartTime is a long and disDurtion an int, with no unit fixed here; this class computes
     * no end time from them.
     */
    private long disStartTime; //折扣字段
    private int disDurtion; //折扣字段
    private int disNum; //折扣字段
    /**
     * Defaults to false and changes only through setDisUsed.
     */
    private boolean disUsed; //折扣字段

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isDiscount() {
        return isDiscount;
    }

    public void setDiscount(boolean discount) {
        isDiscount = discount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }


    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemPreview() {
        return itemPreview;
    }

    public void setItemPreview(String itemPreview) {
        this.itemPreview = itemPreview;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getDiamondPrice() {
        return diamondPrice;
    }

    public void setDiamondPrice(int diamondPrice) {
        this.diamondPrice = diamondPrice;
    }

    public long getDisStartTime() {
        return disStartTime;
    }

    public void setDisStartTime(long disStartTime) {
        this.disStartTime = disStartTime;
    }

    public int getDisDurtion() {
        return disDurtion;
    }

    public void setDisDurtion(int disDurtion) {
        this.disDurtion = disDurtion;
    }

    public int getDisNum() {
        return disNum;
    }

    public void setDisNum(int disNum) {
        this.disNum = disNum;
    }

    public boolean isDisUsed() {
        return disUsed;
    }

    public void setDisUsed(boolean disUsed) {
        this.disUsed = disUsed;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null itemId prints as itemId='null'.
        return "ChestContentBean{" +
                "id=" + id +
                ", isDiscount=" + isDiscount +
                ", type=" + type +
                ", diamonds=" + diamonds +
                ", createdAt=" + createdAt +
                ", itemId='" + itemId + '\'' +
                ", itemPreview='" + itemPreview + '\'' +
                ", displayName='" + displayName + '\'' +
                ", diamondPrice=" + diamondPrice +
                ", disStartTime=" + disStartTime +
                ", disDurtion=" + disDurtion +
                ", disNum=" + disNum +
                ", disUsed=" + disUsed +
                '}';
    }
}
