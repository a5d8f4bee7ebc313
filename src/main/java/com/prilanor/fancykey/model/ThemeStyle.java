package com.prilanor.fancykey.model;

/**
 * A customized theme to load back into the editor: its name and the paths of its thumbnail and
 * preview images.
 */
public class ThemeStyle {
    private final String thumbIconPath;
    private final String previewPath;
    private final String name;

    public ThemeStyle(String thumbIconPath, String previewPath, String name) {
        this.thumbIconPath = thumbIconPath;
        this.previewPath = previewPath;
        this.name = name;
    }

    public String getThumbIconPath() {
        return thumbIconPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getName() {
        return name;
    }
}
