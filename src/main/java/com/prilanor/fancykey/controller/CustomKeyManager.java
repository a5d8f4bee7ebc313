/*
 * Creates three KeyButtonDrawer objects for normal, function and space keys, sized from a QWERTY
 * layout, and stores them on a ThemeStyleState together with a set of key drawables. This happens
 * once per state. Later calls with the same state only ask the stored drawers to refresh, so
 * values that ButtonStyleManager writes into the state reach the drawers. The context comes from
 * FancyApplication.appContext when the enum is first used.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.BaseConstant.CustomKeyType;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.keybutton.KeyButtonDrawer;
import com.prilanor.fancykey.keybutton.KeyInfo;
import com.prilanor.fancykey.keybutton.KeyboardLayout;
import com.prilanor.fancykey.model.ThemeStyleState;

public enum CustomKeyManager {
    INSTANCE;
    private Context mContext;
    /**
     * Reads FancyApplication.appContext once, when INSTANCE is first touched. The field is never
     * reassigned, so if appContext is null at that moment, every later call uses null.
     */
    CustomKeyManager() {
        mContext = FancyApplication.appContext;
    }

    /**
     * A new layout is parsed on each call, but it is only read when the state has no primary
     * drawer yet.
     */
    public void initCustomKeys(ThemeStyleState themeStyle) {
        KeyboardLayout keyboardLayout = new KeyboardLayout(mContext, R.xml.keyboard_qwerty, true);
        initCustomKeys(keyboardLayout, themeStyle);
    }
    public void initCustomKeys(KeyboardLayout keyboardLayout, ThemeStyleState themeStyle) {
        if (themeStyle == null) {
            return;
        }
        // A null primary drawer marks a state whose drawers were never built. All three drawers
        // are set together below, so the else branch relies on the secondary and tertiary drawers
        // being present whenever the primary one is.
        if (themeStyle.getPrimaryEffect() == null) {
            KeyInfo[] keyArray = keyboardLayout.toKeyArray();
            int leftShiftKeyIndex = 0;
            int spaceKeyIndex = 0;
            // Finds the shift and space keys by label. If several keys match, the last one wins;
            // if none matches, the index stays 0 and that drawer takes the first key's size.
            for (int i = 0;i < keyArray.length;i++) {
                if (keyArray[i].label.equals("leftShift")) {
                    leftShiftKeyIndex = i;
                } else if (keyArray[i].label.equals(" ")) {
                    spaceKeyIndex = i;
                }
            }
            // The width and height fractions are cast to int, which drops the fractional part, so
            // 57.9 becomes 57.
            KeyButtonDrawer normalKey = new KeyButtonDrawer(
                    mContext,
                    (int)keyArray[0].widthFraction,
                    (int)keyArray[0].heightFraction,
                    CustomKeyType.CUSTOM_KEY_NORMAL);


            KeyButtonDrawer functionKey = new KeyButtonDrawer(
                    mContext,
                    (int)keyArray[leftShiftKeyIndex].widthFraction,
                    (int)keyArray[leftShiftKeyIndex].heightFraction,
                    CustomKeyType.CUSTOM_KEY_FUNCTION);


            KeyButtonDrawer spaceKey = new KeyButtonDrawer(
                    mContext,
                    (int)keyArray[spaceKeyIndex].widthFraction,
                    (int)keyArray[spaceKeyIndex].heightFraction,
                    CustomKeyType.CUSTOM_KEY_SPACE);
            // The drawers are stored on the state before any refresh, so the next call with this
            // state takes the else branch.
            themeStyle.setPrimaryEffect(normalKey);
            themeStyle.setSecondaryEffect(functionKey);
            themeStyle.setTertiaryEffect(spaceKey);

            Drawable keyNormal = ContextCompat.getDrawable(mContext, R.drawable.kb_btn_backspace);
            Drawable keyPressed = ContextCompat.getDrawable(mContext, R.drawable.kb_btn_backspace_pressed);
            themeStyle.setKeyNormal(keyNormal);
            themeStyle.setKeyPressed(keyPressed);

            Drawable keyDrawable = ContextCompat.getDrawable(mContext, R.drawable.kb_btnimage_capslock);
            Drawable keyDrawableAlt = ContextCompat.getDrawable(mContext, R.drawable.kb_btnimage_capslock_pressed);
            themeStyle.setKeyBackground(keyDrawable);
            themeStyle.setSpaceBackground(keyDrawableAlt);

            Drawable keyPreview = ContextCompat.getDrawable(mContext, R.drawable.kb_btnimage_capslock_doubletapped);
            themeStyle.setPopupBackground(keyPreview);

            Drawable keyIcon = ContextCompat.getDrawable(mContext, R.drawable.kb_btnimage_enter);
            Drawable keyIconAlt = ContextCompat.getDrawable(mContext, R.drawable.kb_btnimage_enter_press);
            Drawable searchIcon = ContextCompat.getDrawable(mContext, R.drawable.kb_btnimage_search);
            Drawable searchIconPressed = ContextCompat.getDrawable(mContext, R.drawable.kb_btnimage_search_pressed);
            themeStyle.setBottomBackground(keyIcon);
            themeStyle.setKeyDrawable(searchIcon);
            themeStyle.setKeyDrawableAlt(searchIconPressed);
            themeStyle.setKeyIcon(keyIconAlt);

            // Refresh runs only after every drawable is stored, so each drawer receives the fully
            // filled state.
            normalKey.refresh(themeStyle);
            functionKey.refresh(themeStyle);
            spaceKey.refresh(themeStyle);
        } else {
            themeStyle.getPrimaryEffect().refresh(themeStyle);
            themeStyle.getSecondaryEffect().refresh(themeStyle);
            themeStyle.getTertiaryEffect().refresh(themeStyle);
        }
    }
}
