package com.prilanor.fancykey.event;

import com.prilanor.fancykey.model.OfficialFont;

/**
 * The customiser's key font changed: a font, or else a text size (getThemeId, applied when not 0),
 * or else a text colour.
 */
public class FontChangedEvent {
    private OfficialFont fontInfo;
    private int themeId;
    private int colorTheme;

    public FontChangedEvent(OfficialFont fontInfo) {
        this.fontInfo = fontInfo;
    }

    public FontChangedEvent(int themeId, int colorTheme) {
        this.themeId = themeId;
        this.colorTheme = colorTheme;
    }

    public OfficialFont getFontInfo() {
        return fontInfo;
    }

    public int getThemeId() {
        return themeId;
    }

    public int getColorTheme() {
        return colorTheme;
    }
}
