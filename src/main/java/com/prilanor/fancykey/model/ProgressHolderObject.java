package com.prilanor.fancykey.model;

import java.io.Serializable;

/**
 * Base of the items a chooser lists (themes, fonts, sounds, backgrounds, swipes, tap effects):
 * their names and links, and the download progress drawn on them, 0 to 360 (360 = on disk).
 */
public class ProgressHolderObject implements Serializable {
    private String name;
    private String displayName;
    private String iconUrl;
    private String downloadUrl;
    private float downloadProgress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public float getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(float downloadProgress) {
        this.downloadProgress = downloadProgress;
    }
}
