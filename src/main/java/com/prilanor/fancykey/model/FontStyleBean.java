/*
 * Holds a customized theme's font settings as plain fields, with a getter and setter for each.
 * Gson maps them by field name, so renaming a field changes its JSON key, and existing theme files
 * then lose that value.
 */
package com.prilanor.fancykey.model;

/**
 * The font part of a customized theme's JSON file (ThemeStyleBean), written and read with Gson.
 */
public class FontStyleBean {
    /**
     * Keys missing from the JSON leave the int fields at 0 and the String fields at null, so
     * readers must accept both.
     */
    private int fontType;
    private String fontFamily;
    private int fontStyle;
    /**
     * Set on its own, apart from fontFamily; nothing here keeps the two consistent.
     */
    private String fontFile;
    private int fontColor;
    private int fontSize;
    private int fontPressColor;
    private String fontName;

    public int getFontType() {
        return fontType;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getFontFile() {
        return fontFile;
    }

    public void setFontFile(String fontFile) {
        this.fontFile = fontFile;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontPressColor() {
        return fontPressColor;
    }

    public void setFontPressColor(int fontPressColor) {
        this.fontPressColor = fontPressColor;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
}
