/*
 * Immutable message pairing a theme name with its download progress, both fixed at construction
 * and only read back.
 */
package com.prilanor.fancykey.event;

/**
 * Download progress (0 to 100) of a theme.
 */
public class DownloadProgressEvent {
    private final String themeName;
    private final int progress;

    public DownloadProgressEvent(String themeName, int progress) {
        this.themeName = themeName;
        this.progress = progress;
    }

    public String getThemeName() {
        return themeName;
    }

    public int getProgress() {
        return progress;
    }
}
