/*
 * Holds one banner's theme name, preview URL and extra info as a serializable value. Equality and
 * hash are both keyed on the theme name alone, so banners can be matched or deduplicated by that
 * name.
 */
package com.prilanor.fancykey.model;

import java.io.Serializable;

public class CommonBanner implements Serializable{

    private String themeName;
    private String previewUrl;

    /**
     * Starts as an empty ParseExtraInfo so the no-argument constructor never leaves it null,
     * though the three-argument constructor or the setter can store null.
     */
    private ParseExtraInfo extraInfo = new ParseExtraInfo();

    public CommonBanner() {

    }

    public CommonBanner(String newName, String newPreviewUrl, ParseExtraInfo newExtraInfo) {
        themeName = newName;
        previewUrl = newPreviewUrl;
        extraInfo = newExtraInfo;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public ParseExtraInfo getExtraInfo(){return extraInfo;}

    public void setExtraInfo(ParseExtraInfo someInfo){ extraInfo = someInfo; }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof CommonBanner) {
            CommonBanner that = (CommonBanner) o;
            // A null theme name makes a banner unequal to every other object, even another banner
            // with a null name; only the same instance still matches through the check above.
            return getThemeName() != null && getThemeName().equals(that.getThemeName());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return getThemeName() != null ? getThemeName().hashCode() : 0;
    }
}
