/*
 * Keeps a process-wide list of button styles read from six JSON assets, and copies a chosen style
 * to and from the application's ThemeStyleState. init stores a context and loads the list on a
 * background thread. The index-based methods load the list on the calling thread if it is still
 * null or empty. setDefaultStyleProperty maps each bean field onto a state setter, parsing colour
 * strings and scaling 0–1 fractions to 0–255, then hands the state to CustomKeyManager.
 * generateButtonStyleBean does the reverse mapping. The current index is shared mutable state,
 * overwritten by every index-based lookup.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.prilanor.fancykey.BaseConstant.ButtonStyleHasProperty;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.model.ButtonStyleBean;
import com.prilanor.fancykey.model.OrientationBean;
import com.prilanor.fancykey.model.ThemeStyleState;
import com.prilanor.fancykey.util.CharacterUtils;
import android.graphics.Color;
import com.prilanor.fancykey.util.DensityUtils;
import com.prilanor.fancykey.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public enum ButtonStyleManager {
    INSTANCE;

    /**
     * Starts at 1. Both index-based methods overwrite it before they touch the list, so it changes
     * even when the lookup that follows throws.
     */
    private int mCurrentIndex = 1;
    /**
     * Replaced as a whole only after the new list is fully built. Because the field is volatile,
     * other threads see either the previous value or the complete new list, never a half-filled
     * one.
     */
    private volatile List<ButtonStyleBean> styleList;

    /**
     * mContext is set before the thread starts because ButtonStyleLoader reads it from this enum
     * instead of taking it as an argument. The method returns at once; a caller that needs the
     * list before loading finishes loads it itself.
     */
    public void init(Context context) {
        mContext = context;
        Thread thread = new Thread(new ButtonStyleLoader(this));
        thread.start();
    }

    /**
     * Synchronized, so the background load and a fallback load from a getter run one at a time. A
     * second caller that waited here still reloads every file.
     */
    public synchronized void initPlistResource(Context context) {
        List<ButtonStyleBean> list = new ArrayList<ButtonStyleBean>();
        // Reads buttonstyle_0.json to buttonstyle_5.json in order. A file that is missing, fails
        // to parse or yields null is skipped, so later styles move down a slot and the list can
        // hold fewer than six entries. For example, if file 2 fails, index 2 returns the style
        // from file 3.
        for (int i = 0;i < 6;i++) {
            String styleFilePath = "buttonstyle" + File.separator + "buttonstyle_" + i + ".json";
            ButtonStyleBean jsonResult = null;
            try {
                String json = FileUtils.readAssetText(context, styleFilePath);
                if (json != null) {
                    jsonResult = new Gson().fromJson(json, ButtonStyleBean.class);
                }
            } catch(Exception ex){
                FkLog.log(ex.getLocalizedMessage());
                jsonResult = null;
            }
            if (jsonResult != null) {
                list.add(jsonResult);
            }
        }
        styleList = list;
    }

    /**
     * Set by init and read by ButtonStyleLoader, which sits in the same package.
     */
    Context mContext;
    public int getCurrentIndex(){
        return mCurrentIndex;
    }

    public void setCurrentIndex(int index){
        mCurrentIndex = index;
    }

    /**
     * Returns the property titles to offer for the style at index, in the fixed order the checks
     * below run: shape, fill colour, button size, stroke, inner shadow, outer shadow, highlight,
     * gradient, inner glow, outer glow, texture. The index must fall within the loaded list, or
     * list.get throws.
     */
    public String[] getStylePropertyByIndex(Context context, int index){
        setCurrentIndex(index);
        List<String> propertyTitleList = new ArrayList<String>();
        List<ButtonStyleBean> list = styleList;
        // Fallback for when init has not finished or never ran: the list is loaded synchronously
        // with the caller's context. If every asset fails, the list is still empty and the get
        // below throws.
        if (list == null || list.isEmpty()) {
            initPlistResource(context);
            list = styleList;
        }
        ButtonStyleBean buttonStyle = list.get(index);

        if (buttonStyle.isHasPropertyShape()){
            propertyTitleList.add(ButtonStyleHasProperty.SHAPE.getName());
        }

        if (buttonStyle.isHasPropertyFillColor()){
            propertyTitleList.add(ButtonStyleHasProperty.FILL_COLOR.getName());
        }
        // Button size is offered for every style except the one at index 0, whatever that style's
        // flags say.
        if (index != 0) {
            propertyTitleList.add(ButtonStyleHasProperty.BUTTON_SIZE.getName());
        }

        if (buttonStyle.isHasPropertyStroke()){
            propertyTitleList.add(ButtonStyleHasProperty.STROKE.getName());
        }
        if (buttonStyle.isHasPropertyInnerShadow()){
            propertyTitleList.add(ButtonStyleHasProperty.INNER_SHADOW.getName());
        }

        if (buttonStyle.isHasPropertyDropShadow()){
            propertyTitleList.add(ButtonStyleHasProperty.OUTER_SHADOW.getName());
        }
        if (buttonStyle.isHasPropertyHighlight()){
            propertyTitleList.add(ButtonStyleHasProperty.HIGHLIGHT.getName());
        }

        if (buttonStyle.isHasPropertyGradient()){
            propertyTitleList.add(ButtonStyleHasProperty.GRADIENT.getName());
        }

        if (buttonStyle.isHasPropertyInnerGlow()){
            propertyTitleList.add(ButtonStyleHasProperty.INNER_GLOW.getName());
        }

        if (buttonStyle.isHasPropertyOutterGlow()){
            propertyTitleList.add(ButtonStyleHasProperty.OUTER_GLOW.getName());
        }

        // The texture flag comes from the portrait value of an orientation pair, cast to Boolean.
        // A null there throws on unboxing and a non-Boolean throws ClassCastException, rather than
        // counting as false.
        if ((Boolean) buttonStyle.getHasPropertyTexture1().getPortrait()){
            propertyTitleList.add(ButtonStyleHasProperty.TEXTURE.getName());
        }

        return propertyTitleList.toArray(new String[propertyTitleList.size()]);
    }

    /**
     * Uses the same loading fallback and index rule as getStylePropertyByIndex, then applies the
     * chosen style to the application's theme state.
     */
    public void setDefaultStylePropertyByIndex(Context context, int index, boolean useDefaultFontColor) {
        setCurrentIndex(index);
        List<ButtonStyleBean> list = styleList;
        if (list == null || list.isEmpty()) {
            initPlistResource(context);
            list = styleList;
        }
        ButtonStyleBean buttonStyle = list.get(index);
        setDefaultStyleProperty(context, buttonStyle, useDefaultFontColor);
    }

    public void setDefaultStyleProperty(Context aContext, ButtonStyleBean style){
        setDefaultStyleProperty(aContext, style, true);
    }
    /**
     * Writes every field of style into the shared ThemeStyleState, then rebuilds or refreshes key
     * drawing from it. A null style leaves the state untouched. The context's application context
     * must be a FancyApplication, or the cast throws.
     */
    public void setDefaultStyleProperty(Context aContext, ButtonStyleBean style, boolean useDefaultFontColor)
    {
        if(style != null) {
            FancyApplication app = (FancyApplication) aContext.getApplicationContext();

            ThemeStyleState styleState = app.getThemeStyleState();
            FancyThemeHelper.INSTANCE.initButtonChooser();
            // The eleven has-property flags are copied one to one onto the state's boolean
            // setters; generateButtonStyleBean reads them back through the matching getters.
            styleState.setAnimated(style.isHasPropertyShape());

            styleState.setVisible(style.isHasPropertyFillColor());

            styleState.setVibrateEnabled(style.isHasPropertyStroke());
            styleState.setSoundEnabled(style.isHasPropertyInnerShadow());
            styleState.setKeyPopupEnabled(style.isHasPropertyDropShadow());
            styleState.setFullScreenEnabled(style.isHasPropertyHighlight());
            styleState.setGestureTrailEnabled(style.isHasPropertyGradient());
            styleState.setSpaceKeyEnabled(style.isHasPropertyInnerGlow());
            styleState.setSwipeEnabled(style.isHasPropertyOutterGlow());
            styleState.setCustomSoundEnabled(style.isFunctionOverlayBlack());
            styleState.setCustomEffectEnabled(style.isHasTexture1());
            // When false, the slot set by setButtonMargin keeps whatever value the state already
            // held.
            if(useDefaultFontColor) {
                styleState.setButtonMargin(Color.parseColor(style.getFontColor()));
            }

            // Colour strings go through Color.parseColor, which throws on text it cannot parse;
            // "#FF0000" becomes 0xFFFF0000. Fractions are multiplied by 255 and truncated, so 0.5
            // becomes 127 (127.5 cut down), and generateButtonStyleBean turns 127 back into about
            // 0.498, not 0.5.
            styleState.setKeyGap(Color.parseColor(style.getBaseFillColor()));
            styleState.setKeyHeight((int) (style.getBaseHueForFillColor() * 255));

            styleState.setKeyTextSize(Color.parseColor(style.getBaseStrokeColor()));
            // Orientation values use only the portrait entry, cast to Number and truncated by
            // intValue, so 2.7 becomes 2; a value that is not a Number throws ClassCastException.
            styleState.setKeyPaddingX(((Number) style.getStrokeWidth().getPortrait()).intValue());
            styleState.setKeyPaddingY((int) (style.getBaseHueForStrokeColor() * 255));

            styleState.setPopupWidth(Color.parseColor(style.getInnerShadowColor()));
            styleState.setPopupHeight(((Number) style.getInnerShadowOffset().getPortrait()).intValue());
            styleState.setIconSize((int) (style.getInnerShadowAlpha() * 255));
            styleState.setKeyRows(((Number) style.getInnerShadowBlurRadius().getPortrait()).intValue());

            styleState.setTopMargin(Color.parseColor(style.getDropShadowColor()));
            styleState.setBottomMargin(((Number) style.getDropShadowOffset().getPortrait()).intValue());
            styleState.setLeftMargin((int) (style.getDropShadowAlpha() * 255));
            styleState.setRightMargin(((Number) style.getDropShadowBlurRadius().getPortrait()).intValue());

            styleState.setGestureThreshold(Color.parseColor(style.getInnerGlowColor()));
            styleState.setDurationMs(((Number) style.getInnerGlowOffset().getPortrait()).intValue());
            styleState.setAlphaLevel((int) (style.getInnerGlowAlpha() * 255));
            styleState.setShadowOffset(((Number) style.getInnerGlowBlurRadius().getPortrait()).intValue());

            styleState.setShadowRadius(Color.parseColor(style.getOutterGlowColor()));
            styleState.setShadowColor(((Number) style.getOutterGlowOffset().getPortrait()).intValue());
            styleState.setStrokeWidth((int) (style.getOutterGlowAlpha() * 255));
            styleState.setStrokeColor(((Number) style.getOutterGlowBlurRadius().getPortrait()).intValue());

            styleState.setTextColor(Color.parseColor(style.getGradientColor()));
            styleState.setHighlightColor((int) (style.getGradientAlpha() * 255));

            styleState.setHintColor(Color.parseColor(style.getHighlightColor()));
            styleState.setIconTint(((Number) style.getHighlightOffset().getPortrait()).intValue());
            styleState.setCornerRadius((int) (style.getHighlightAlpha() * 255));
            styleState.setMaxLines(((Number) style.getHighlightBlurRadius().getPortrait()).intValue());

            styleState.setPreviewName(style.getTexture1());
            styleState.setPreviewWidth((int) (style.getTexture1Alpha() * 255));
            styleState.setPreviewTag(style.getTexture2());
            styleState.setPreviewHeight((int) (style.getTexture2Alpha() * 255));

            // These four values are fixed pixel sizes converted from 6 and 3.5 dp and do not come
            // from the style.
            styleState.setIntensity(DensityUtils.dpToPx(6));
            styleState.setDelayMs(DensityUtils.dpToPx(3.5f));
            styleState.setCooldownMs(DensityUtils.dpToPx(6));
            styleState.setHoldTime(DensityUtils.dpToPx(3.5f));

            // Runs last, so the key drawers are built or refreshed only after every field above is
            // set on the state.
            CustomKeyManager.INSTANCE.initCustomKeys(styleState);
        }
    }

    /**
     * Builds a new bean from the current theme state, the reverse of setDefaultStyleProperty. A
     * null context returns null instead of throwing.
     */
    public ButtonStyleBean generateButtonStyleBean(Context context){
        if(context == null)
            return null;

        FancyApplication app = (FancyApplication) context.getApplicationContext();

        ThemeStyleState styleState = app.getThemeStyleState();
        ButtonStyleBean bean = new ButtonStyleBean();
        bean.setHasPropertyShape(styleState.isAnimated());
        bean.setHasPropertyFillColor(styleState.isVisible());
        bean.setHasPropertyStroke(styleState.isVibrateEnabled());
        bean.setHasPropertyInnerShadow(styleState.isSoundEnabled());
        bean.setHasPropertyDropShadow(styleState.isKeyPopupEnabled());
        bean.setHasPropertyHighlight(styleState.isFullScreenEnabled());
        bean.setHasPropertyGradient(styleState.isGestureTrailEnabled());
        bean.setHasPropertyInnerGlow(styleState.isSpaceKeyEnabled());
        bean.setHasPropertyOutterGlow(styleState.isSwipeEnabled());
        bean.setFunctionOverlayBlack(styleState.isCustomSoundEnabled());
        bean.setHasTexture1(styleState.isCustomEffectEnabled());
        // Colors are written as "#" plus the hex text of the stored int, the string form that
        // setDefaultStyleProperty hands to Color.parseColor.
        bean.setFontColor("#" + CharacterUtils.toHex(styleState.getButtonMargin()));
        bean.setBaseFillColor("#" + CharacterUtils.toHex(styleState.getKeyGap()));
        // The cast to float happens before the division so the fraction survives; integer division
        // would turn every value below 255 into 0, for example 127 / 255.
        bean.setBaseHueForFillColor((float) styleState.getKeyHeight() / 255);
        bean.setBaseStrokeColor("#" + CharacterUtils.toHex(styleState.getKeyTextSize()));
        bean.setStrokeWidth(new OrientationBean(styleState.getKeyPaddingX()));
        bean.setBaseHueForStrokeColor((float) styleState.getKeyPaddingY() / 255);
        bean.setInnerShadowColor("#" + CharacterUtils.toHex(styleState.getPopupWidth()));
        bean.setInnerShadowOffset(new OrientationBean(styleState.getPopupHeight()));
        bean.setInnerShadowAlpha((float) styleState.getIconSize() / 255);
        bean.setInnerShadowBlurRadius(new OrientationBean(styleState.getSafeKeyRows()));
        bean.setDropShadowColor("#" + CharacterUtils.toHex(styleState.getTopMargin()));
        bean.setDropShadowOffset(new OrientationBean(styleState.getBottomMargin()));
        bean.setDropShadowAlpha((float) styleState.getLeftMargin() / 255);
        bean.setDropShadowBlurRadius(new OrientationBean(styleState.getRightMargin()));
        bean.setInnerGlowColor("#" + CharacterUtils.toHex(styleState.getGestureThreshold()));
        bean.setInnerGlowOffset(new OrientationBean(styleState.getDurationMs()));
        bean.setInnerGlowAlpha((float) styleState.getAlphaLevel() / 255);
        bean.setInnerGlowBlurRadius(new OrientationBean(styleState.getSafeShadowOffset()));
        bean.setOutterGlowColor("#" + CharacterUtils.toHex(styleState.getShadowRadius()));
        bean.setOutterGlowOffset(new OrientationBean(styleState.getShadowColor()));
        bean.setOutterGlowAlpha((float) styleState.getStrokeWidth() / 255);
        bean.setOutterGlowBlurRadius(new OrientationBean(styleState.getStrokeColor()));
        bean.setGradientColor("#" + CharacterUtils.toHex(styleState.getTextColor()));
        bean.setGradientAlpha((float) styleState.getHighlightColor() / 255);
        bean.setHighlightColor("#" + CharacterUtils.toHex(styleState.getHintColor()));
        bean.setHighlightOffset(new OrientationBean(styleState.getIconTint()));
        bean.setHighlightAlpha((float) styleState.getCornerRadius() / 255);
        bean.setHighlightBlurRadius(new OrientationBean(styleState.getSafeMaxLines()));
        // Texture names are copied as they are, with no conversion.
        bean.setTexture1(styleState.getPreviewName());
        bean.setTexture1Alpha((float) styleState.getPreviewWidth() / 255);
        bean.setTexture2(styleState.getPreviewTag());
        bean.setTexture2Alpha((float) styleState.getPreviewHeight() / 255);
        return bean;

    }
}
