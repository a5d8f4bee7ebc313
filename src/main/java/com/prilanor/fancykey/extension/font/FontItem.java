/*
 * Holds one font entry: a boxed code, null until set, and a display name. Code -2 marks the tip
 * card, and the panel gives -1 a full grid row.
 */
package com.prilanor.fancykey.extension.font;

public class FontItem {
    private Integer fontCode;
    private String fontName;

    public FontItem() {
    }

    public FontItem(Integer fontCode) {
        this.fontCode = fontCode;
    }

    public void setFontCode(Integer fontCode) {
        this.fontCode = fontCode;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public Integer getFontCode() {
        return fontCode;
    }

    public String getFontName() {
        return fontName;
    }
}
