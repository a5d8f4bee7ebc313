/*
 * Operations a keyboard view calls back into: committing typed text with its touch position,
 * reading and changing capitalization, reporting the keyboard type and style, and supplying key
 * background and icon drawables. LRKeyboardController implements it and registers itself on
 * LRKeyboardView.
 */
package com.prilanor.fancykey.controller;

import android.graphics.drawable.Drawable;

import com.prilanor.fancykey.keybutton.KeyInfo;
import com.prilanor.fancykey.keybutton.KeyboardStyle;
import com.prilanor.fancykey.model.Point;

public interface KeyboardControllerInterface {
    public void commitText(String strPrint, String strCombine, Point loPos);
    public void lockCapital();
    public boolean isShiftOn();
    public void toggleCapital();
    public int getKeyboardType();
    public KeyboardStyle getKeyboardStyle();
    public Drawable getKeyBackground(KeyInfo keyInfo);
    public Drawable getKeyIcon(KeyInfo keyInfo);
    public void repeatDelete();
}
