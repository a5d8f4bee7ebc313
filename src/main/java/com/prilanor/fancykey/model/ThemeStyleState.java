/*
 * Mutable, non-serialized state for a keyboard theme. It holds drawables for key states and
 * backgrounds, bitmaps for background, preview and thumbnail, up to three KeyButtonDrawer effects,
 * feature toggles and many integer sizes, margins and colours. Most members are plain accessors,
 * but a few derive values: getSafeKeyRows, getSafeShadowOffset and getSafeMaxLines lift
 * non-positive values to 1, getThemeName falls back to "default", getInsetStep reads a fixed
 * table, getScaleFactor turns intensity into a scale, and computeLayoutMode picks 1 or 2 from the
 * toggles. clearPreviewResources drops preview bitmaps, blanks the customize settings and clears
 * each drawer's bitmaps.
 */
package com.prilanor.fancykey.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.prilanor.fancykey.controller.EffectsManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.keybutton.KeyButtonDrawer;
import com.prilanor.fancykey.util.DensityUtils;

public class ThemeStyleState {
    private int baseColor;
    /**
     * Each Drawable slot starts null and changes only through its setter; nothing here creates or
     * loads drawables, so readers must handle null.
     */
    private Drawable keyBackground = null;
    private Drawable popupBackground = null;
    private Drawable spaceBackground = null;
    private Drawable keyNormal = null;
    private String themeName;
    private Drawable keyPressed = null;
    private Drawable bottomBackground = null;
    private Drawable keyDrawable = null;
    private Drawable keyDrawableAlt = null;
    private Drawable keyIcon = null;
    private String fontFamily;
    private String iconName;
    private String labelText;
    /**
     * These three bitmaps are nulled by clearPreviewResources but never recycled by this class.
     */
    private Bitmap backgroundBitmap;
    private Bitmap previewBitmap;
    private Bitmap thumbBitmap;
    private String label;
    /**
     * Starts at 1, the value computeLayoutMode returns when a custom effect or highlight is
     * active. computeLayoutMode never writes this field, so a caller must store its result with
     * setLayoutMode.
     */
    private int layoutMode = 1;
    private String fontPath;
    private int fontSize;
    /**
     * The three effect drawers are optional and may each be null; clearPreviewResources checks
     * each one before clearing its bitmaps.
     */
    private KeyButtonDrawer primaryEffect;
    private KeyButtonDrawer secondaryEffect;
    private KeyButtonDrawer tertiaryEffect;
    private boolean animated;
    private boolean visible;

    // Boolean feature toggles
    private boolean vibrateEnabled;
    /**
     * All toggles default to false; customEffectEnabled and gestureTrailEnabled also feed
     * computeLayoutMode.
     */
    private boolean soundEnabled;

    private boolean keyPopupEnabled;
    private boolean spaceKeyEnabled;
    private boolean swipeEnabled;
    private boolean gestureTrailEnabled;
    private boolean fullScreenEnabled;
    private boolean customEffectEnabled;
    private boolean customSoundEnabled;

    private int keyGap;
    private int keyHeight;
    private int keyTextSize;
    private int keyPaddingX;
    private int keyPaddingY;
    private int popupWidth;
    private int popupHeight;
    private int iconSize;
    /**
     * keyRows has no plain getter; it is read only through getSafeKeyRows, which never returns
     * less than 1.
     */
    private int keyRows;
    private int topMargin;
    private int bottomMargin;
    private int leftMargin;
    private int rightMargin;

    private int gestureThreshold;
    private int durationMs;
    private int alphaLevel;
    /**
     * Read only through getSafeShadowOffset, so a stored 0 or negative offset is seen as 1.
     */
    private int shadowOffset;
    private int shadowRadius;
    private int shadowColor;
    private int strokeWidth;
    private int strokeColor;
    private int textColor;
    private int highlightColor;
    private int hintColor;
    private int iconTint;
    private int cornerRadius;
    /**
     * Read only through getSafeMaxLines, which turns 0 or negatives into 1.
     */
    private int maxLines;

    private String previewName;
    private int previewWidth;
    private String previewTag;
    private int previewHeight;
    /**
     * Besides its own getter, intensity drives getScaleFactor.
     */
    private int intensity;
    private int delayMs;
    private int cooldownMs;
    private int holdTime;

    /**
     * Fixed table of inset steps with four entries; insetIndex starts at 1, so getInsetStep
     * returns 5 until the index changes.
     */
    private int[] insetSteps = {0, 5, 10, 16};
    private int insetIndex = 1;

    public int getButtonMargin() {
        return buttonMargin;
    }

    public void setButtonMargin(int buttonMargin) {
        this.buttonMargin = buttonMargin;
    }

    /**
     * buttonMargin, keyWidth and keyOffset are declared beside their accessors but are plain ints
     * defaulting to 0 like the rest.
     */
    private int buttonMargin;

    public int getKeyWidth() {
        return keyWidth;
    }

    public void setKeyWidth(int keyWidth) {
        this.keyWidth = keyWidth;
    }

    private int keyWidth;
    private int keyOffset;

    public int getKeyOffset() {
        return keyOffset;
    }

    public void setKeyOffset(int keyOffset) {
        this.keyOffset = keyOffset;
    }

    /**
     * baseColor is a plain int, 0 until set, with no validation.
     */
    public int getBaseColor() {
        return baseColor;
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    /**
     * A null name, including the initial state, reads as "default"; the setter stores null as
     * given, so setThemeName(null) also yields "default" here.
     */
    public String getThemeName() {
        return themeName == null ? "default" : themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public Drawable getKeyNormal() {
        return keyNormal;
    }

    public Drawable getKeyPressed() {
        return keyPressed;
    }

    public Drawable getPopupBackground() {
        return popupBackground;
    }

    public Drawable getKeyBackground() {
        return keyBackground;
    }

    public Drawable getSpaceBackground() {
        return spaceBackground;
    }

    /**
     * This and the other drawable setters accept null, which returns the slot to its initial empty
     * state.
     */
    public void setKeyNormal(Drawable drawable) {
        keyNormal = drawable;
    }

    public Drawable getBottomBackground() {
        return bottomBackground;
    }

    public Drawable getKeyDrawable() {
        return keyDrawable;
    }

    public Drawable getKeyDrawableAlt() {
        return keyDrawableAlt;
    }

    public Drawable getKeyIcon() {
        return keyIcon;
    }

    public void setBottomBackground(Drawable drawable) {
        bottomBackground = drawable;
    }

    public void setKeyDrawable(Drawable drawable) {
        keyDrawable = drawable;
    }

    public void setKeyDrawableAlt(Drawable drawable) {
        keyDrawableAlt = drawable;
    }

    public void setKeyIcon(Drawable drawable) {
        keyIcon = drawable;
    }

    public void setKeyPressed(Drawable drawable) {
        keyPressed = drawable;
    }

    public void setPopupBackground(Drawable drawable) {
        popupBackground = drawable;
    }

    public void setKeyBackground(Drawable drawable) {
        keyBackground = drawable;
    }

    public void setSpaceBackground(Drawable drawable) {
        spaceBackground = drawable;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String text) {
        labelText = text;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    /**
     * Replacing a bitmap here does not release the previous one; clearPreviewResources also nulls
     * this slot.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public void setPreviewBitmap(Bitmap bitmap) {
        previewBitmap = bitmap;
    }

    public Bitmap getThumbBitmap() {
        return thumbBitmap;
    }

    public void setThumbBitmap(Bitmap bitmap) {
        thumbBitmap = bitmap;
    }

    public KeyButtonDrawer getPrimaryEffect() {
        return primaryEffect;
    }

    /**
     * clearPreviewResources clears whichever drawer is set here at the time of the call; replacing
     * a drawer does not clear the old one's bitmaps.
     */
    public void setPrimaryEffect(KeyButtonDrawer drawer) {
        primaryEffect = drawer;
    }

    public KeyButtonDrawer getSecondaryEffect() {
        return secondaryEffect;
    }

    public void setSecondaryEffect(KeyButtonDrawer drawer) {
        secondaryEffect = drawer;
    }

    public KeyButtonDrawer getTertiaryEffect() {
        return tertiaryEffect;
    }

    public void setTertiaryEffect(KeyButtonDrawer drawer) {
        tertiaryEffect = drawer;
    }

    public int getInsetIndex() {
        return insetIndex;
    }

    /**
     * Stored without a check; getInsetStep relies on the index being 0 to 3.
     */
    public void setInsetIndex(int index) {
        insetIndex = index;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    /**
     * Toggles are stored as given; nothing in this class reacts when one changes.
     */
    public void setVibrateEnabled(boolean enabled) {
        vibrateEnabled = enabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public boolean isKeyPopupEnabled() {
        return keyPopupEnabled;
    }

    public void setKeyPopupEnabled(boolean enabled) {
        keyPopupEnabled = enabled;
    }

    public boolean isSpaceKeyEnabled() {
        return spaceKeyEnabled;
    }

    public void setSpaceKeyEnabled(boolean enabled) {
        spaceKeyEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isGestureTrailEnabled() {
        return gestureTrailEnabled;
    }

    /**
     * Together with highlightColor, this decides the second condition in computeLayoutMode.
     */
    public void setGestureTrailEnabled(boolean enabled) {
        gestureTrailEnabled = enabled;
    }

    public boolean isFullScreenEnabled() {
        return fullScreenEnabled;
    }

    public void setFullScreenEnabled(boolean enabled) {
        fullScreenEnabled = enabled;
    }

    public boolean isCustomEffectEnabled() {
        return customEffectEnabled;
    }

    /**
     * Changing this, previewWidth or previewHeight can change what computeLayoutMode returns.
     */
    public void setCustomEffectEnabled(boolean enabled) {
        customEffectEnabled = enabled;
    }

    public boolean isCustomSoundEnabled() {
        return customSoundEnabled;
    }

    public void setCustomSoundEnabled(boolean enabled) {
        customSoundEnabled = enabled;
    }

    public int getKeyGap() {
        return keyGap;
    }

    public void setKeyGap(int value) {
        keyGap = value;
    }

    public int getKeyHeight() {
        return keyHeight;
    }

    public void setKeyHeight(int value) {
        keyHeight = value;
    }

    public int getKeyTextSize() {
        return keyTextSize;
    }

    public void setKeyTextSize(int value) {
        keyTextSize = value;
    }

    public int getKeyPaddingX() {
        return keyPaddingX;
    }

    public void setKeyPaddingX(int value) {
        keyPaddingX = value;
    }

    public int getKeyPaddingY() {
        return keyPaddingY;
    }

    public void setKeyPaddingY(int value) {
        keyPaddingY = value;
    }

    public int getPopupWidth() {
        return popupWidth;
    }

    public void setPopupWidth(int value) {
        popupWidth = value;
    }

    public int getPopupHeight() {
        return popupHeight;
    }

    public void setPopupHeight(int value) {
        popupHeight = value;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int value) {
        iconSize = value;
    }

    /**
     * Gives at least 1 without changing the stored value: keyRows 0 or -2 gives 1, while 4 gives
     * 4.
     */
    public int getSafeKeyRows() {
        return keyRows > 0 ? keyRows : 1;
    }

    /**
     * Stores the raw value, including 0 or negatives; the lift to 1 happens only on read.
     */
    public void setKeyRows(int value) {
        keyRows = value;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int value) {
        topMargin = value;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int value) {
        bottomMargin = value;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int value) {
        leftMargin = value;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int value) {
        rightMargin = value;
    }

    public int getGestureThreshold() {
        return gestureThreshold;
    }

    public void setGestureThreshold(int value) {
        gestureThreshold = value;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(int value) {
        durationMs = value;
    }

    public int getAlphaLevel() {
        return alphaLevel;
    }

    public void setAlphaLevel(int value) {
        alphaLevel = value;
    }

    /**
     * Same rule as getSafeKeyRows written as an if: an offset of 3 returns 3, while 0 or -1
     * returns 1.
     */
    public int getSafeShadowOffset() {
        if (shadowOffset > 0) {
            return shadowOffset;
        }
        return 1;
    }

    /**
     * Stores the raw value; the lift to 1 applies only in getSafeShadowOffset.
     */
    public void setShadowOffset(int value) {
        shadowOffset = value;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(int value) {
        shadowRadius = value;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int value) {
        shadowColor = value;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int value) {
        strokeWidth = value;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int value) {
        strokeColor = value;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int value) {
        textColor = value;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(int value) {
        highlightColor = value;
    }

    public int getHintColor() {
        return hintColor;
    }

    public void setHintColor(int value) {
        hintColor = value;
    }

    public int getIconTint() {
        return iconTint;
    }

    public void setIconTint(int value) {
        iconTint = value;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int value) {
        cornerRadius = value;
    }

    /**
     * maxLines 0 returns 1, while 2 returns 2.
     */
    public int getSafeMaxLines() {
        return maxLines > 0 ? maxLines : 1;
    }

    public void setMaxLines(int value) {
        maxLines = value;
    }

    public String getPreviewName() {
        return previewName;
    }

    public void setPreviewName(String name) {
        previewName = name;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int value) {
        previewWidth = value;
    }

    public String getPreviewTag() {
        return previewTag;
    }

    public void setPreviewTag(String tag) {
        previewTag = tag;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int value) {
        previewHeight = value;
    }

    public int getIntensity() {
        return intensity;
    }

    /**
     * getScaleFactor passes this through DensityUtils.pxToDp, so it is treated as a pixel value;
     * no range is enforced.
     */
    public void setIntensity(int value) {
        intensity = value;
    }

    public int getDelayMs() {
        return delayMs;
    }

    public void setDelayMs(int value) {
        delayMs = value;
    }

    public int getCooldownMs() {
        return cooldownMs;
    }

    public void setCooldownMs(int value) {
        cooldownMs = value;
    }

    public int getHoldTime() {
        return holdTime;
    }

    public void setHoldTime(int value) {
        holdTime = value;
    }

    /**
     * Takes the dp value DensityUtils.pxToDp gives for intensity and computes (1 − dp/12) /
     * 0.9166667. Since 0.9166667 is 11/12, this equals (12 − dp)/11. So 1 dp gives 1.0, 0 dp about
     * 1.09 and 12 dp gives 0, and anything above 12 dp turns negative.
     */
    public float getScaleFactor() {
        float pxDp = DensityUtils.pxToDp(intensity);
        float weight = 1.0f - pxDp / 6.0f / 2.0f;
        return weight / 0.9166667f;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * Any int is accepted here, though computeLayoutMode only ever produces 1 or 2.
     */
    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    /**
     * Returns the inset step selected by insetIndex.
     */
    public int getInsetStep() {
        // Throws ArrayIndexOutOfBoundsException when insetIndex is outside 0 to 3; with the
        // defaults this reads insetSteps[1], which is 5.
        return insetSteps[insetIndex];
    }

    /**
     * Reads toggles and sizes but writes nothing. Worked cases: customEffectEnabled true with
     * previewWidth 0 and previewHeight 120 gives 1. gestureTrailEnabled true with highlightColor 0
     * and no custom effect gives 2. All toggles off gives 2.
     */
    public int computeLayoutMode() {
        boolean hasCustomEffect = customEffectEnabled && (previewWidth > 0 || previewHeight > 0);
        // Only a highlightColor above 0 counts, so a colour of 0 leaves the trail out of the
        // decision.
        boolean hasHighlight = gestureTrailEnabled && highlightColor > 0;
        if (hasCustomEffect || hasHighlight) {
            return 1;
        }
        return 2;
    }

    /**
     * Runs in a fixed order. It drops the three bitmap references and sets the customize effect
     * and sound values to empty strings through SharedPreferenceManager. It then calls
     * EffectsManager.unloadPreviewRes and clears the bitmaps of each drawer present. The drawers,
     * drawables and other fields stay set, so the object can be reused afterwards.
     */
    public void clearPreviewResources() {
        // Only the references are dropped; the Bitmap objects are not recycled here and stay alive
        // while anything else holds them.
        backgroundBitmap = null;
        previewBitmap = null;
        thumbBitmap = null;
        // Both settings are written on every call, even when no preview was loaded.
        SharedPreferenceManager.INSTANCE.setCustomizeEffect("");
        SharedPreferenceManager.INSTANCE.setCustomizeSound("");
        EffectsManager.INSTANCE.unloadPreviewRes();
        // Each drawer is checked for null because any of the three effects may never have been
        // set.
        KeyButtonDrawer primary = getPrimaryEffect();
        if (primary != null) {
            primary.clearBitmaps();
        }
        KeyButtonDrawer secondary = getSecondaryEffect();
        if (secondary != null) {
            secondary.clearBitmaps();
        }
        KeyButtonDrawer tertiary = getTertiaryEffect();
        if (tertiary != null) {
            tertiary.clearBitmaps();
        }
    }
}
