/*
 * Serializable holder for chest settings: an enable flag, a chest spacing value, gold limits,
 * per-category percent values, discount amounts and limits on time reductions. Each accessor only
 * reads or writes its own field with no validation. toString prints every field on one line.
 */
package com.prilanor.fancykey.model;

import java.io.Serializable;

public class ChestConfigBean implements Serializable {
    //config info
    private boolean enable;
    /**
     * Held as long while most settings are int; no unit is fixed here, so callers must agree on
     * one.
     */
    private long chestSpace;
    /**
     * goldMax and goldBase are separate ints, with no check that the base stays at or below the
     * max.
     */
    private int goldMax;  //max value
    private int goldBase;
    /**
     * The category percent fields are plain ints; nothing here checks that each lies in 0 to 100
     * or that together they reach any total.
     */
    private int themePercent;  //概率
    private int fontPercent;  //概率
    private int bgPercent;  //概率
    private int swipePercent;  //概率
    private int audioPercent;  //概率
    private int tapFxPercent;  //概率
    /**
     * Stored apart from the per-category discount values below; no code here relates them.
     */
    private int discountPercent;  //概率
    /**
     * One discount value per category, plus in-app purchases and a duration, all ints that default
     * to 0.
     */
    private int discountTheme;
    private int discountFont;
    private int discountBg;
    private int discountSwipe;
    private int discountAudio;
    private int discountTapFx;
    private int discountIap;
    /**
     * An int while chestSpace and watchRecudeTime are longs, so arithmetic that mixes them widens
     * to long.
     */
    private int discountDur;
    /**
     * Two caps with no link between them in code; both default to 0, so a fresh instance allows
     * none unless callers treat 0 specially.
     */
    private int maxNumberDiscount;
    private int maxReduceCount;  //最多减少时间次数
    /**
     * Long, so values above Integer.MAX_VALUE fit; defaults to 0 like every other numeric field.
     */
    private long watchRecudeTime;  //观看减少时间


    /**
     * Defaults to false, so a freshly built config reads as disabled until setEnable(true) is
     * called.
     */
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getChestSpace() {
        return chestSpace;
    }

    public void setChestSpace(long chestSpace) {
        this.chestSpace = chestSpace;
    }

    public int getGoldMax() {
        return goldMax;
    }

    public void setGoldMax(int goldMax) {
        this.goldMax = goldMax;
    }

    public int getThemePercent() {
        return themePercent;
    }

    public void setThemePercent(int themePercent) {
        this.themePercent = themePercent;
    }

    public int getFontPercent() {
        return fontPercent;
    }

    public void setFontPercent(int fontPercent) {
        this.fontPercent = fontPercent;
    }

    public int getBgPercent() {
        return bgPercent;
    }

    public void setBgPercent(int bgPercent) {
        this.bgPercent = bgPercent;
    }

    public int getSwipePercent() {
        return swipePercent;
    }

    public void setSwipePercent(int swipePercent) {
        this.swipePercent = swipePercent;
    }

    public int getAudioPercent() {
        return audioPercent;
    }

    public void setAudioPercent(int audioPercent) {
        this.audioPercent = audioPercent;
    }

    public int getTapFxPercent() {
        return tapFxPercent;
    }

    public void setTapFxPercent(int tapFxPercent) {
        this.tapFxPercent = tapFxPercent;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(int discountPercent) {
        this.discountPercent = discountPercent;
    }

    public int getDiscountTheme() {
        return discountTheme;
    }

    public void setDiscountTheme(int discountTheme) {
        this.discountTheme = discountTheme;
    }

    public int getDiscountFont() {
        return discountFont;
    }

    public void setDiscountFont(int discountFont) {
        this.discountFont = discountFont;
    }

    public int getDiscountBg() {
        return discountBg;
    }

    public void setDiscountBg(int discountBg) {
        this.discountBg = discountBg;
    }

    public int getDiscountSwipe() {
        return discountSwipe;
    }

    public void setDiscountSwipe(int discountSwipe) {
        this.discountSwipe = discountSwipe;
    }

    public int getDiscountAudio() {
        return discountAudio;
    }

    public void setDiscountAudio(int discountAudio) {
        this.discountAudio = discountAudio;
    }

    public int getDiscountTapFx() {
        return discountTapFx;
    }

    public void setDiscountTapFx(int discountTapFx) {
        this.discountTapFx = discountTapFx;
    }

    public int getDiscountIap() {
        return discountIap;
    }

    public void setDiscountIap(int discountIap) {
        this.discountIap = discountIap;
    }

    public int getDiscountDur() {
        return discountDur;
    }

    public void setDiscountDur(int discountDur) {
        this.discountDur = discountDur;
    }

    public int getGoldBase() {
        return goldBase;
    }

    public void setGoldBase(int goldBase) {
        this.goldBase = goldBase;
    }

    public int getMaxNumberDiscount() {
        return maxNumberDiscount;
    }

    public void setMaxNumberDiscount(int maxNumberDiscount) {
        this.maxNumberDiscount = maxNumberDiscount;
    }

    public int getMaxReduceCount() {
        return maxReduceCount;
    }

    public void setMaxReduceCount(int maxReduceCount) {
        this.maxReduceCount = maxReduceCount;
    }

    public long getWatchRecudeTime() {
        return watchRecudeTime;
    }

    public void setWatchRecudeTime(long watchRecudeTime) {
        this.watchRecudeTime = watchRecudeTime;
    }

    @Override
    public String toString() {
        // Prints every field, but maxNumberDiscount comes before discountDur, unlike the
        // declaration order; a fresh instance prints enable=false and 0 for every number.
        return "ChestConfigBean{" +
                "enable=" + enable +
                ", chestSpace=" + chestSpace +
                ", goldMax=" + goldMax +
                ", goldBase=" + goldBase +
                ", themePercent=" + themePercent +
                ", fontPercent=" + fontPercent +
                ", bgPercent=" + bgPercent +
                ", swipePercent=" + swipePercent +
                ", audioPercent=" + audioPercent +
                ", tapFxPercent=" + tapFxPercent +
                ", discountPercent=" + discountPercent +
                ", discountTheme=" + discountTheme +
                ", discountFont=" + discountFont +
                ", discountBg=" + discountBg +
                ", discountSwipe=" + discountSwipe +
                ", discountAudio=" + discountAudio +
                ", discountTapFx=" + discountTapFx +
                ", discountIap=" + discountIap +
                ", maxNumberDiscount=" + maxNumberDiscount +
                ", discountDur=" + discountDur +
                ", maxReduceCount=" + maxReduceCount +
                ", watchRecudeTime=" + watchRecudeTime +
                '}';
    }
}
