/*
 * Describes one account's wallet as a row for the afinal database layer. The class maps to the
 * table, the @Id field is its key and the other fields are its columns. The constructors that take
 * credits fill account and androidId from AccountManager when the object is built. The no-argument
 * constructor leaves every field at its default. Serializable lets a whole row be passed as one
 * object.
 */
package com.prilanor.fancykey.model;

import com.prilanor.fancykey.controller.AccountManager;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The local wallet: the diamonds and the unlocked resources of one account, kept by the afinal
 * database layer in the table "ParseAsset". The resource lists are JSON-array texts such as
 * ["neon","wood"].
 */
@Table(name = "ParseAsset")
public class ParseAsset implements Serializable {
    /**
     * The local table key, kept apart from objectId, which is only ever set through setObjectId.
     */
    @Id
    private int id;
    private String objectId;
    private String account;
    private String androidId;
    /**
     * The diamond balance; setCredits replaces it outright, so any gain or spend must be worked
     * out from getCredits before it is written back.
     */
    private int credits;
    /**
     * Each resource list is null until set. swipe is never filled by any constructor, only by
     * setSwipe.
     */
    private String background;
    private String font;
    private String theme;
    private String sound;
    private String tapFx;
    private String swipe;
    private int shareCount;
    private String vipType;
    private String chestBeginTime;

    public ParseAsset() {
    }

    /**
     * A new row of the current account, which is what AssetRepository looks the row up by.
     */
    public ParseAsset(int credits) {
        // Read once, when the object is built, so a row made before the account changes keeps the
        // earlier account.
        this.account = AccountManager.INSTANCE.getAccount();
        this.androidId = AccountManager.INSTANCE.getAndroidId();
        this.credits = credits;
    }

    public ParseAsset(int credits, String background, String font, String theme, String sound, String tapFx) {
        // Chains to the one-argument constructor, so account and androidId are filled the same way
        // in both.
        this(credits);
        this.background = background;
        this.font = font;
        this.theme = theme;
        this.sound = sound;
        this.tapFx = tapFx;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getTapFx() {
        return tapFx;
    }

    public void setTapFx(String tapFx) {
        this.tapFx = tapFx;
    }

    public String getSwipe() {
        return swipe;
    }

    public void setSwipe(String swipe) {
        this.swipe = swipe;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getChestBeginTime() {
        return chestBeginTime;
    }

    public void setChestBeginTime(String chestBeginTime) {
        this.chestBeginTime = chestBeginTime;
    }
}
