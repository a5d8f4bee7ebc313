/*
 * Serializable holder of optional extra settings for an item, all strings except the delete flag.
 * The strings hold names for a font, sound, tap effect, swipe, background effect and theme, plus
 * several URL fields, a platform, country, share value, show-in value and package name. Every
 * field is independent, with a plain getter and setter and no checks, so unset strings read as
 * null and delete reads false. OfficialTapFx keeps one instance per effect.
 */
package com.prilanor.fancykey.model;

import java.io.Serializable;

public class ParseExtraInfo  implements Serializable {
    private String installUrl;
    private String followUrl;
    private String followUrlBrowser;
    private String platform;
    private String fontName;
    private String soundName;
    private String tapFxName;
    private String showIn;
    private String packageName;
    private String themeName;
    private String bgFxName;
    private String overlayImageUrl;
    /**
     * The only non-string field; it defaults to false and is read through isDelete rather than a
     * get method.
     */
    private boolean delete;
    private String adUrl;
    private String country;
    private String share;
    private String videoPreviewURL;
    private String swipeName;

    /**
     * This field uses an upper-case URL suffix, so its accessors are getVideoPreviewURL and
     * setVideoPreviewURL, unlike getFollowUrl or getAdUrl.
     */
    public String getVideoPreviewURL() {
        return videoPreviewURL;
    }

    public void setVideoPreviewURL(String videoPreviewURL) {
        this.videoPreviewURL = videoPreviewURL;
    }
    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public String getTapFxName() {
        return tapFxName;
    }

    public void setTapFxName(String tapFxName) {
        this.tapFxName = tapFxName;
    }

    /**
     * Leaves every string null and delete false, which is the state OfficialTapFx starts from.
     */
    public ParseExtraInfo() {
    }

    /**
     * Sets only the font, sound and tap-effect names; the swipe and background-effect names and
     * all URL fields stay null.
     */
    public ParseExtraInfo(String fontName, String soundName, String tapFxName) {
        this.fontName = fontName;
        this.soundName = soundName;
        this.tapFxName = tapFxName;
    }

    public void setSwipeName(String swipeName) {
        this.swipeName = swipeName;
    }

    public String getSwipeName() {
        return swipeName;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getOverlayImageUrl() {
        return overlayImageUrl;
    }

    public void setOverlayImageUrl(String overlayImageUrl) {
        this.overlayImageUrl = overlayImageUrl;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * Returns false unless setDelete(true) has been called on this instance.
     */
    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getShowIn() {
        return showIn;
    }

    public void setShowIn(String showIn) {
        this.showIn = showIn;
    }

    public String getBgFxName() {
        return bgFxName;
    }

    public void setBgFxName(String bgFxName) {
        this.bgFxName = bgFxName;
    }

    public void setFollowUrl(String followUrl) {
        this.followUrl = followUrl;
    }

    public String getFollowUrl() {
        return followUrl;
    }

    public String getFollowUrlBrowser() {
        return followUrlBrowser;
    }

    public void setFollowUrlBrowser(String followUrlBrowser) {
        this.followUrlBrowser = followUrlBrowser;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Like every other getter here, returns null until its setter is called; nothing checks that
     * the value is a well-formed URL.
     */
    public String getInstallUrl() {
        return installUrl;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }
}
