/*
 * Builds the background chooser's list and unlocks paid entries in it. loadBackgrounds starts with
 * four built-in patterns, then walks every ParseBackground stored in DBManager: unlocked or free
 * ones are inserted right after the patterns, locked paid ones are appended at the end only when
 * available, and the rest are dropped. unlockBackground hands the purchase to a
 * BasePurchaseController, whose callback clears the lock on matching list entries and redraws
 * host.adapter, so host must be set first. refresh closes any showing dialog and the purchase
 * controller's UI.
 */
package com.prilanor.fancykey.containing.chooser;

import android.content.Context;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.containing.dialog.IndeterminateProgressDialog;
import com.prilanor.fancykey.containing.dialog.MainDialog;
import com.prilanor.fancykey.controller.DBManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.OfficialBackground;
import com.prilanor.fancykey.model.ParseAsset;
import com.prilanor.fancykey.model.ParseBackground;

import java.util.ArrayList;
import java.util.List;

public abstract class BackgroundPickerBase implements BackgroundCallback {

    protected ChooseBackgroundFragment host;

    private MainDialog mainDialog;
    private IndeterminateProgressDialog pendingDialog;
    private final BasePurchaseController purchase = new BasePurchaseController();

    @Override
    public List<OfficialBackground> loadBackgrounds(Context context) {
        List<OfficialBackground> backgrounds = new ArrayList<>();
        backgrounds.add(new OfficialBackground(R.drawable.ca_customize_patternthumb_lowpoly, AppConstants.PATTERN_BACKGROUNDS[3]));
        backgrounds.add(new OfficialBackground(R.drawable.ca_customize_patternthumb_blur01, AppConstants.PATTERN_BACKGROUNDS[0]));
        backgrounds.add(new OfficialBackground(R.drawable.ca_customize_patternthumb_blur02, AppConstants.PATTERN_BACKGROUNDS[1]));
        backgrounds.add(new OfficialBackground(R.drawable.ca_customize_patternthumb_goldenage, AppConstants.PATTERN_BACKGROUNDS[2]));
        // Loaded once before the loop and reused for each background's lock check.
        List<ParseAsset> assets = AssetRepository.loadAssets(context);
        List<ParseBackground> parseBackgrounds = DBManager.INSTANCE.findAll(ParseBackground.class);
        for (ParseBackground parseBackground : parseBackgrounds) {
            OfficialBackground officialBackground = new OfficialBackground(parseBackground.getPreviewImage(), parseBackground.getBkImage(), parseBackground.getName(), parseBackground.getDisplayName(), parseBackground.getDiamondPrice());
            // An entry equal to one already listed, built-in patterns included, is skipped, so
            // each background appears once.
            if (backgrounds.contains(officialBackground))
                continue;
            // Only a background that is both locked and priced above zero stays locked; a locked
            // one with price 0 falls through and is listed as unlocked.
            if (AssetRepository.isBackgroundLocked(parseBackground.getName(), assets) && parseBackground.getDiamondPrice() > 0) {
                if (parseBackground.isAvailable()) {
                    backgrounds.add(officialBackground);
                }
                continue;
            }
            // Unlocked backgrounds go right after the four built-in patterns
            officialBackground.setLocked(false);
            // Index 4 is always valid because the four patterns are added first; each insert
            // pushes earlier unlocked entries back, so stored backgrounds A then B end up listed
            // as B, A.
            backgrounds.add(4, officialBackground);
        }
        return backgrounds;
    }

    @Override
    public void unlockBackground(final OfficialBackground background, final List<OfficialBackground> backgrounds) {
        // A locked paid background is bought with diamonds through BasePurchaseController.
        purchase.fragment = host;
        purchase.offerUnlock("background", background, background.getDiamondPrice(), "ChooseBackgroundFragment", new Runnable() {
            @Override
            public void run() {
                background.setLocked(false);
                for (OfficialBackground b : backgrounds) {
                    if (b.getName() != null && b.getName().equals(background.getName())) {
                        b.setLocked(false);
                    }
                }
                host.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void refresh () {
        if (mainDialog != null && mainDialog.isShowing())
            mainDialog.dismiss();
        if (pendingDialog != null && pendingDialog.isShowing())
            pendingDialog.dismiss();
        purchase.dismiss();
    }
}
