/*
 * Describes one keyboard font. The no-argument constructor yields the built-in sans-serif default,
 * unlocked and with progress 360. The other constructor describes a downloadable font that starts
 * locked with progress 0 until a non-empty file named after it is found in the font directory.
 * Font type, style, family and file are held alongside the inherited name, icon and download
 * fields.
 */
package com.prilanor.fancykey.model;

import android.graphics.Typeface;

import com.prilanor.fancykey.AppConstants;

import java.io.File;
import java.io.Serializable;

public class OfficialFont extends ProgressHolderObject implements Serializable {

    private int mFontType;
    private String mFontFamily;
    private int mFontStyle;
    private String mFontFile;

    private boolean locked;
    private int diamondPrice;
    private int type;//0 default res, 1 network

    public OfficialFont() {
        setIconUrl("asset:///ca_customize_fontstyle_default.jpg");
        mFontType = 0;
        mFontFamily = "sans-serif";
        setDownloadProgress(360);
        // Typeface.NORMAL is Android's plain style, neither bold nor italic.
        mFontStyle = Typeface.NORMAL;
        type = 0;
        setName("default");
        setDisplayName("default");
        setLocked(false);
    }

    public OfficialFont(String iconUrl, String downloadUrl, String name, String displayName, int fontType, int fontStyle, int diamondPrice) {
        this.setName(name);
        setIconUrl(iconUrl);
        setDownloadUrl(downloadUrl);
        setDisplayName(displayName);
        // Family and file are left null here; only the default constructor sets a family.
        this.mFontType = fontType;
        this.mFontStyle = fontStyle;
        setLocked(true);
        setDiamondPrice(diamondPrice);
        setDownloadProgress(0);

        File fontFile = new File(AppConstants.fontDir + name);
        // A zero-length file leaves progress at 0, so an empty leftover file is not treated like a
        // present font.
        if (fontFile.exists() && fontFile.length() > 0){
            setDownloadProgress(360);
        }
        // type is assigned after the file check, which does not depend on it.
        type = 1;
    }

    public int getFontType() {
        return mFontType;
    }

    public void setFontType(int fontType) {
        this.mFontType = fontType;
    }

    public String getFontFamily() {
        return mFontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.mFontFamily = fontFamily;
    }

    public int getFontStyle() {
        return mFontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.mFontStyle = fontStyle;
    }

    public String getFontFile() {
        return mFontFile;
    }

    public void setFontFile(String fontFile) {
        this.mFontFile = fontFile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getDiamondPrice() {
        return diamondPrice;
    }

    public void setDiamondPrice(int diamondPrice) {
        this.diamondPrice = diamondPrice;
    }

}
