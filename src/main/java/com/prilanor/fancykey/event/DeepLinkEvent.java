package com.prilanor.fancykey.event;

/**
 * Opens a theme from a link or an install referrer.
 */
public class DeepLinkEvent {
    private final String userId;
    private final String themeId;

    public DeepLinkEvent(String userId, String themeId) {
        this.userId = userId;
        this.themeId = themeId;
    }

    public String getThemeId() {
        return themeId;
    }
}
