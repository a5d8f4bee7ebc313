/*
 * Mutable, serializable holder for the style of a key: on/off flags, color strings, float alphas
 * and OrientationBean values for stroke, shadows, glows, gradient, highlight, textures and button
 * size and inset. Each getter only returns its field and each setter only stores its argument,
 * with no check, so no field is derived from another in code. Pairs such as hasGradient and
 * gradientColor agree only if whoever fills the bean sets both. Unset fields keep Java defaults:
 * false for flags, 0.0f for floats and null for strings and OrientationBean references.
 */
package com.prilanor.fancykey.model;

import java.io.Serializable;

/**
 * 键盘的按键Style
 */
public class ButtonStyleBean implements Serializable {
    /**
     * Typed as OrientationBean, unlike the boolean hasPropertyTexture2, so it holds an object
     * reference that stays null until setHasPropertyTexture1 is called.
     */
    private OrientationBean hasPropertyTexture1;
    private boolean hasPropertyTexture2;


    /**
     * Kept as a reference like every other OrientationBean field; Java serialization of this bean
     * also writes each non-null one, so that type must be Serializable or writing the bean throws
     * NotSerializableException.
     */
    private OrientationBean strokeWidth;
    //shadow
    private boolean hasInnerShadow;
    /**
     * Each effect block pairs an on/off flag with a color string, a float alpha and
     * OrientationBean offset and blur values; this class never reads the flag, so a false flag
     * leaves the other values stored as they are.
     */
    private boolean hasDropShadow;
    /**
     * Colors are kept as raw strings with no parsing or format check; each is null until its
     * setter runs.
     */
    private String innerShadowColor;
    private String dropShadowColor;
    /**
     * Alphas default to 0.0f and their setters accept any float, including negatives or values
     * above 1.
     */
    private float innerShadowAlpha;
    private float dropShadowAlpha;
    private OrientationBean innerShadowOffset;
    private OrientationBean dropShadowOffset;
    private OrientationBean innerShadowBlurRadius;
    private OrientationBean dropShadowBlurRadius;
    //Glow
    private boolean hasOutterGlow, hasInnerGlow;
    /**
     * Glow colors and alphas are declared two to a line, outer first, matching the outer/inner
     * flag pair above; all start null or 0.0f.
     */
    private String outterGlowColor, innerGlowColor;
    private float outterGlowAlpha, innerGlowAlpha;
    private OrientationBean outterGlowOffset;
    private OrientationBean outterGlowBlurRadius;
    private OrientationBean innerGlowOffset;
    private OrientationBean innerGlowBlurRadius;
    //Gradient
    private boolean hasGradient;
    /**
     * Nothing here requires a gradient color when hasGradient is true; a bean with the flag set
     * and no color returns null from getGradientColor.
     */
    private String gradientColor;
    private float gradientAlpha;
    //Highlight
    private boolean hasHighlight;
    private String highlightColor;
    private float highlightAlpha;
    /**
     * Highlight offset and blur use the same OrientationBean type as the shadow and glow values,
     * so one handling path can serve all of them.
     */
    private OrientationBean highlightOffset;
    private OrientationBean highlightBlurRadius;
    //Texture
    private String texture1;
    /**
     * Texture names and alphas are stored apart from the hasTexture1 and hasTexture2 flags
     * declared below; setting a texture name does not turn its flag on.
     */
    private float texture1Alpha;
    private String texture2;
    private float texture2Alpha;
    /**
     * Plain flag defaulting to false; nothing in this class changes size or inset based on it.
     */
    private boolean androidSpaceButton;
    /**
     * Size and inset start null; callers reading getNormalButtonSize or getNormalButtonInset must
     * handle null before the matching setter has run.
     */
    private OrientationBean normalButtonSize;
    private OrientationBean normalButtonInset;

    /**
     * Five flags share one declaration, each defaulting to false, so a new bean has no fill,
     * stroke or textures switched on.
     */
    private boolean hasFillColor, hasStrokeColor, functionOverlayBlack, hasTexture1, hasTexture2;
    /**
     * Base fill, stroke and font colors are strings like the effect colors and default to null.
     */
    private String baseFillColor, baseStrokeColor, fontColor;

    /**
     * The hasProperty flags are stored separately from the matching has flags (for example
     * hasPropertyDropShadow and hasDropShadow), and no code here keeps the two in step.
     */
    private boolean hasPropertyShape, hasPropertyFillColor, hasPropertyStroke, hasPropertyInnerShadow, hasPropertyDropShadow;
    /**
     * Each slider flag pairs with a base hue float on the next line; the hue stays 0.0f unless
     * set, whatever the flag says.
     */
    private boolean useHueForFillColorSlider, useHueForStrokeColorSlider;
    private float baseHueForFillColor, baseHueForStrokeColor;
    private boolean hasPropertyHighlight, hasPropertyGradient, hasPropertyInnerGlow, hasPropertyOutterGlow;


    public boolean isAndroidSpaceButton() {
        return androidSpaceButton;
    }

    public void setAndroidSpaceButton(boolean androidSpaceButton) {
        this.androidSpaceButton = androidSpaceButton;
    }

    public String getBaseFillColor() {
        return baseFillColor;
    }

    public void setBaseFillColor(String baseFillColor) {
        this.baseFillColor = baseFillColor;
    }

    /**
     * Returns 0.0f until setBaseHueForFillColor runs, even when useHueForFillColorSlider is true.
     */
    public float getBaseHueForFillColor() {
        return baseHueForFillColor;
    }

    public void setBaseHueForFillColor(float baseHueForFillColor) {
        this.baseHueForFillColor = baseHueForFillColor;
    }

    public float getBaseHueForStrokeColor() {
        return baseHueForStrokeColor;
    }

    public void setBaseHueForStrokeColor(float baseHueForStrokeColor) {
        this.baseHueForStrokeColor = baseHueForStrokeColor;
    }

    public String getBaseStrokeColor() {
        return baseStrokeColor;
    }

    public void setBaseStrokeColor(String baseStrokeColor) {
        this.baseStrokeColor = baseStrokeColor;
    }

    public float getDropShadowAlpha() {
        return dropShadowAlpha;
    }

    public void setDropShadowAlpha(float dropShadowAlpha) {
        this.dropShadowAlpha = dropShadowAlpha;
    }

    public String getDropShadowColor() {
        return dropShadowColor;
    }

    public void setDropShadowColor(String dropShadowColor) {
        this.dropShadowColor = dropShadowColor;
    }

    /**
     * Returns null until setFontColor runs; no fallback color is supplied here.
     */
    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public float getGradientAlpha() {
        return gradientAlpha;
    }

    public void setGradientAlpha(float gradientAlpha) {
        this.gradientAlpha = gradientAlpha;
    }

    public String getGradientColor() {
        return gradientColor;
    }

    public void setGradientColor(String gradientColor) {
        this.gradientColor = gradientColor;
    }

    /**
     * Boolean getters use the JavaBeans is prefix, so introspection sees isHasDropShadow as a
     * property named hasDropShadow.
     */
    public boolean isHasDropShadow() {
        return hasDropShadow;
    }

    public void setHasDropShadow(boolean hasDropShadow) {
        this.hasDropShadow = hasDropShadow;
    }

    public boolean isHasFillColor() {
        return hasFillColor;
    }

    public void setHasFillColor(boolean hasFillColor) {
        this.hasFillColor = hasFillColor;
    }

    public boolean isHasGradient() {
        return hasGradient;
    }

    public void setHasGradient(boolean hasGradient) {
        this.hasGradient = hasGradient;
    }

    public boolean isHasHighlight() {
        return hasHighlight;
    }

    public void setHasHighlight(boolean hasHighlight) {
        this.hasHighlight = hasHighlight;
    }

    public boolean isHasInnerGlow() {
        return hasInnerGlow;
    }

    public void setHasInnerGlow(boolean hasInnerGlow) {
        this.hasInnerGlow = hasInnerGlow;
    }

    public boolean isHasInnerShadow() {
        return hasInnerShadow;
    }

    public void setHasInnerShadow(boolean hasInnerShadow) {
        this.hasInnerShadow = hasInnerShadow;
    }

    public boolean isHasOutterGlow() {
        return hasOutterGlow;
    }

    public void setHasOutterGlow(boolean hasOutterGlow) {
        this.hasOutterGlow = hasOutterGlow;
    }

    public boolean isHasStrokeColor() {
        return hasStrokeColor;
    }

    public void setHasStrokeColor(boolean hasStrokeColor) {
        this.hasStrokeColor = hasStrokeColor;
    }

    public boolean isHasTexture1() {
        return hasTexture1;
    }

    public void setHasTexture1(boolean hasTexture1) {
        this.hasTexture1 = hasTexture1;
    }

    public boolean isHasTexture2() {
        return hasTexture2;
    }

    public void setHasTexture2(boolean hasTexture2) {
        this.hasTexture2 = hasTexture2;
    }

    public float getHighlightAlpha() {
        return highlightAlpha;
    }

    public void setHighlightAlpha(float highlightAlpha) {
        this.highlightAlpha = highlightAlpha;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public float getInnerGlowAlpha() {
        return innerGlowAlpha;
    }

    public void setInnerGlowAlpha(float innerGlowAlpha) {
        this.innerGlowAlpha = innerGlowAlpha;
    }

    public String getInnerGlowColor() {
        return innerGlowColor;
    }

    public void setInnerGlowColor(String innerGlowColor) {
        this.innerGlowColor = innerGlowColor;
    }

    public float getInnerShadowAlpha() {
        return innerShadowAlpha;
    }

    public void setInnerShadowAlpha(float innerShadowAlpha) {
        this.innerShadowAlpha = innerShadowAlpha;
    }

    public String getInnerShadowColor() {
        return innerShadowColor;
    }

    public void setInnerShadowColor(String innerShadowColor) {
        this.innerShadowColor = innerShadowColor;
    }

    public float getOutterGlowAlpha() {
        return outterGlowAlpha;
    }

    public void setOutterGlowAlpha(float outterGlowAlpha) {
        this.outterGlowAlpha = outterGlowAlpha;
    }

    public String getOutterGlowColor() {
        return outterGlowColor;
    }

    public void setOutterGlowColor(String outterGlowColor) {
        this.outterGlowColor = outterGlowColor;
    }

    /**
     * Returns the texture string as stored, null until set, whatever isHasTexture1 reports.
     */
    public String getTexture1() {
        return texture1;
    }

    public void setTexture1(String texture1) {
        this.texture1 = texture1;
    }

    public float getTexture1Alpha() {
        return texture1Alpha;
    }

    public void setTexture1Alpha(float texture1Alpha) {
        this.texture1Alpha = texture1Alpha;
    }

    public String getTexture2() {
        return texture2;
    }

    public void setTexture2(String texture2) {
        this.texture2 = texture2;
    }

    public float getTexture2Alpha() {
        return texture2Alpha;
    }

    public void setTexture2Alpha(float texture2Alpha) {
        this.texture2Alpha = texture2Alpha;
    }

    public boolean isUseHueForFillColorSlider() {
        return useHueForFillColorSlider;
    }

    public void setUseHueForFillColorSlider(boolean useHueForFillColorSlider) {
        this.useHueForFillColorSlider = useHueForFillColorSlider;
    }

    public boolean isUseHueForStrokeColorSlider() {
        return useHueForStrokeColorSlider;
    }

    public void setUseHueForStrokeColorSlider(boolean useHueForStrokeColorSlider) {
        this.useHueForStrokeColorSlider = useHueForStrokeColorSlider;
    }

    public boolean isHasPropertyShape() {
        return hasPropertyShape;
    }

    public void setHasPropertyShape(boolean hasPropertyShape) {
        this.hasPropertyShape = hasPropertyShape;
    }

    public boolean isHasPropertyFillColor() {
        return hasPropertyFillColor;
    }

    public void setHasPropertyFillColor(boolean hasPropertyFillColor) {
        this.hasPropertyFillColor = hasPropertyFillColor;
    }

    public boolean isHasPropertyStroke() {
        return hasPropertyStroke;
    }

    public void setHasPropertyStroke(boolean hasPropertyStroke) {
        this.hasPropertyStroke = hasPropertyStroke;
    }

    public boolean isHasPropertyInnerShadow() {
        return hasPropertyInnerShadow;
    }

    public void setHasPropertyInnerShadow(boolean hasPropertyInnerShadow) {
        this.hasPropertyInnerShadow = hasPropertyInnerShadow;
    }

    public boolean isHasPropertyDropShadow() {
        return hasPropertyDropShadow;
    }

    public void setHasPropertyDropShadow(boolean hasPropertyDropShadow) {
        this.hasPropertyDropShadow = hasPropertyDropShadow;
    }

    public boolean isHasPropertyHighlight() {
        return hasPropertyHighlight;
    }

    public void setHasPropertyHighlight(boolean hasPropertyHighlight) {
        this.hasPropertyHighlight = hasPropertyHighlight;
    }

    public boolean isHasPropertyGradient() {
        return hasPropertyGradient;
    }

    public void setHasPropertyGradient(boolean hasPropertyGradient) {
        this.hasPropertyGradient = hasPropertyGradient;
    }

    /**
     * Reads the boolean texture-2 property flag; the texture-1 counterpart near the end of the
     * class returns an OrientationBean instead.
     */
    public boolean isHasPropertyTexture2() {
        return hasPropertyTexture2;
    }

    public void setHasPropertyTexture2(boolean hasPropertyTexture2) {
        this.hasPropertyTexture2 = hasPropertyTexture2;
    }

    public boolean isHasPropertyInnerGlow() {
        return hasPropertyInnerGlow;
    }

    public void setHasPropertyInnerGlow(boolean hasPropertyInnerGlow) {
        this.hasPropertyInnerGlow = hasPropertyInnerGlow;
    }

    public boolean isHasPropertyOutterGlow() {
        return hasPropertyOutterGlow;
    }

    public void setHasPropertyOutterGlow(boolean hasPropertyOutterGlow) {
        this.hasPropertyOutterGlow = hasPropertyOutterGlow;
    }


    /**
     * Plain flag read as stored; no color here is adjusted when it is true.
     */
    public boolean isFunctionOverlayBlack() {
        return functionOverlayBlack;
    }

    public void setFunctionOverlayBlack(boolean functionOverlayBlack) {
        this.functionOverlayBlack = functionOverlayBlack;
    }

    /**
     * OrientationBean getters return the stored reference itself, not a copy, so this bean and the
     * caller share one object.
     */
    public OrientationBean getDropShadowBlurRadius() {
        return dropShadowBlurRadius;
    }

    /**
     * OrientationBean setters keep the passed reference as is, so the caller's object stays shared
     * with this bean; passing null clears the value.
     */
    public void setDropShadowBlurRadius(OrientationBean dropShadowBlurRadius) {
        this.dropShadowBlurRadius = dropShadowBlurRadius;
    }

    public OrientationBean getDropShadowOffset() {
        return dropShadowOffset;
    }

    public void setDropShadowOffset(OrientationBean dropShadowOffset) {
        this.dropShadowOffset = dropShadowOffset;
    }

    public OrientationBean getHighlightBlurRadius() {
        return highlightBlurRadius;
    }

    public void setHighlightBlurRadius(OrientationBean highlightBlurRadius) {
        this.highlightBlurRadius = highlightBlurRadius;
    }

    public OrientationBean getHighlightOffset() {
        return highlightOffset;
    }

    public void setHighlightOffset(OrientationBean highlightOffset) {
        this.highlightOffset = highlightOffset;
    }

    public OrientationBean getInnerGlowBlurRadius() {
        return innerGlowBlurRadius;
    }

    public void setInnerGlowBlurRadius(OrientationBean innerGlowBlurRadius) {
        this.innerGlowBlurRadius = innerGlowBlurRadius;
    }

    public OrientationBean getInnerGlowOffset() {
        return innerGlowOffset;
    }

    public void setInnerGlowOffset(OrientationBean innerGlowOffset) {
        this.innerGlowOffset = innerGlowOffset;
    }

    public OrientationBean getInnerShadowBlurRadius() {
        return innerShadowBlurRadius;
    }

    public void setInnerShadowBlurRadius(OrientationBean innerShadowBlurRadius) {
        this.innerShadowBlurRadius = innerShadowBlurRadius;
    }

    public OrientationBean getInnerShadowOffset() {
        return innerShadowOffset;
    }

    public void setInnerShadowOffset(OrientationBean innerShadowOffset) {
        this.innerShadowOffset = innerShadowOffset;
    }

    public OrientationBean getNormalButtonInset() {
        return normalButtonInset;
    }

    public void setNormalButtonInset(OrientationBean normalButtonInset) {
        this.normalButtonInset = normalButtonInset;
    }

    /**
     * Returns null for a new bean; there is no default button size.
     */
    public OrientationBean getNormalButtonSize() {
        return normalButtonSize;
    }

    public void setNormalButtonSize(OrientationBean normalButtonSize) {
        this.normalButtonSize = normalButtonSize;
    }

    public OrientationBean getOutterGlowBlurRadius() {
        return outterGlowBlurRadius;
    }

    public void setOutterGlowBlurRadius(OrientationBean outterGlowBlurRadius) {
        this.outterGlowBlurRadius = outterGlowBlurRadius;
    }

    public OrientationBean getOutterGlowOffset() {
        return outterGlowOffset;
    }

    public void setOutterGlowOffset(OrientationBean outterGlowOffset) {
        this.outterGlowOffset = outterGlowOffset;
    }

    public OrientationBean getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(OrientationBean strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Uses a get prefix and returns an OrientationBean, so JavaBeans introspection treats
     * hasPropertyTexture1 as an object property rather than a boolean flag.
     */
    public OrientationBean getHasPropertyTexture1() {
        return hasPropertyTexture1;
    }

    /**
     * Stores the reference given, null included; no boolean setter exists for this property.
     */
    public void setHasPropertyTexture1(OrientationBean hasPropertyTexture1) {
        this.hasPropertyTexture1 = hasPropertyTexture1;
    }
}
