/*
 * Serializable sound entry that can be built two ways. The no-argument constructor gives an
 * unlocked built-in default of type 0 with progress 360. The four-argument constructor gives a
 * locked, priced entry of type 1. That entry's progress depends on whether EffectsManager already
 * finds the sound by name. Name, display name, URL and progress live in ProgressHolderObject.
 */
package com.prilanor.fancykey.model;

import com.prilanor.fancykey.controller.EffectsManager;

import java.io.Serializable;

public class OfficialSound extends ProgressHolderObject implements Serializable {
    private int type;
    private boolean locked;
    private int diamondPrice;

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

    /**
     * diamondPrice stays 0 and no download URL is set for the default entry.
     */
    public OfficialSound() {
        setDownloadProgress(360);
        setName("DEFAULT_SOUND");
        setDisplayName("DEFAULT");
        type = 0;
        setLocked(false);
    }

    public OfficialSound(String downloadUrl, String name, String displayName, int diamondPrice) {
        setName(name);
        setDownloadUrl(downloadUrl);
        setDisplayName(displayName);
        setLocked(true);
        setDiamondPrice(diamondPrice);
        type = 1;
        // A sound EffectsManager already reports under this name gets the same progress value as
        // the default entry; any other gets 0.
        if (EffectsManager.INSTANCE.checkSoundExists(name)) {
            setDownloadProgress(360);
        } else {
            setDownloadProgress(0);
        }
        type = 1;
    }
}
