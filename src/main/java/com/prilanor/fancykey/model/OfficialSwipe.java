/*
 * Serializable swipe entry that can be built two ways. The no-argument constructor gives an
 * unlocked default with a bundled asset icon, an empty name and progress 360. The seven-argument
 * constructor gives a locked, priced entry whose progress stays 0 unless its file is already on
 * disk. Three flags say whether colour, alpha and distance may be adjusted; they are read through
 * the isEnable getters.
 */
package com.prilanor.fancykey.model;

import com.prilanor.fancykey.AppConstants;

import java.io.File;
import java.io.Serializable;

public class OfficialSwipe extends ProgressHolderObject implements Serializable {
    private boolean locked;
    private int diamondPrice;
    private boolean enableColorModification = false;
    private boolean enableDistanceModification = false;
    private boolean enableAlphaModification = false;


    public void setEnableColorModification(boolean enableColorModification) {
        this.enableColorModification = enableColorModification;
    }

    public void setEnableAlphaModification(boolean enableAlphaModification) {
        this.enableAlphaModification = enableAlphaModification;
    }

    public void setEnableDistanceModification(boolean enableDistanceModification) {
        this.enableDistanceModification = enableDistanceModification;
    }

    public boolean isEnableColorModification() {
        return enableColorModification;
    }

    public boolean isEnableDistanceModification() {
        return enableDistanceModification;
    }

    public boolean isEnableAlphaModification() {
        return enableAlphaModification;
    }

    public int getDiamondPrice() {
        return diamondPrice;
    }

    public void setDiamondPrice(int diamondPrice) {
        this.diamondPrice = diamondPrice;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The default allows colour and alpha changes but not distance, while locked keeps its field
     * default of false and diamondPrice stays 0.
     */
    public OfficialSwipe() {
        setDownloadProgress(360);
        setIconUrl("asset:///ca_customize_swipethumb_default.jpg");
        setName("");
        enableColorModification = true;
        enableAlphaModification = true;
        enableDistanceModification = false;
    }

    public OfficialSwipe(String iconUrl, String downloadUrl, String name, int diamondPrice, boolean enableColorModification, boolean enableAlphaModification, boolean enableDistanceModification) {
        setName(name);
        setIconUrl(iconUrl);
        setDownloadUrl(downloadUrl);
        setDiamondPrice(diamondPrice);
        setDownloadProgress(0);
        setLocked(true);
        setEnableAlphaModification(enableAlphaModification);
        setEnableColorModification(enableColorModification);
        setEnableDistanceModification(enableDistanceModification);
        // The name is appended to swipeDir with no separator added, so name "wave" checks swipeDir
        // + "wave.txt". A missing file, or one of zero length, leaves progress at 0.
        File file = new File(AppConstants.swipeDir + name + ".txt");
        if (file.exists() && file.length() > 0) {
            setDownloadProgress(360);
        }
    }
}
