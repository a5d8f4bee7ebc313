/*
 * Drives the separate number-row view. It inflates the view on first use, hands it layouts,
 * forwards its key presses to the service, and keeps a theme-based text style for it.
 * getKeyboardStyle builds the style lazily and refreshStyle reapplies it, using the same theme and
 * size sources as the main keyboard controller.
 */
package com.prilanor.fancykey.controller;

import android.view.View;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FancyService;
import com.prilanor.fancykey.keybutton.KeyTextStyle;
import com.prilanor.fancykey.keybutton.KeyboardLayout;
import com.prilanor.fancykey.keybutton.KeyboardStyle;
import com.prilanor.fancykey.model.Point;
import com.prilanor.fancykey.util.DensityUtils;
import com.prilanor.fancykey.view.NumberRowKeyboardView;

public class NumberRowController {
    private FancyService service;
    private NumberRowKeyboardView numberRowView;
    private KeyboardStyle keyboardStyle;

    public NumberRowController(FancyService service) {
        this.service = service;
    }

    public NumberRowKeyboardView getNumberRowView() {
        return this.numberRowView;
    }

    public void setNumberRowView(NumberRowKeyboardView numberRowView) {
        this.numberRowView = numberRowView;
    }

    /**
     * Creates the view on the first call, so callers need not inflate it; a view supplied through
     * setNumberRowView is used instead.
     */
    public void setKeyboard(KeyboardLayout layout) {
        if (numberRowView == null) {
            this.createNumberRowView();
        }
        numberRowView.setKeyboard(layout);
    }

    /**
     * Inflates the number-row layout and registers this controller with the view, so its key
     * presses come back to commitText.
     */
    private void createNumberRowView() {
        View view = service.getLayoutInflater().inflate(R.layout.number_row_keyboard_view, null);
        numberRowView = (NumberRowKeyboardView) view;
        numberRowView.setNumberRowKeyboardController(this);
    }

    /**
     * Reapplies theme values on each call, so a theme change shows after a refresh.
     */
    public void refreshStyle() {
        if (keyboardStyle == null) {
            keyboardStyle = new KeyboardStyle();
        }

        this.applyKeyboardStyle(keyboardStyle);
    }

    /**
     * The combine text is always dropped; only the printed text and position reach the service.
     */
    public void commitText(String strPrint, String strCombine, Point loPos) {
        if (service != null) {
            service.handleKey(strPrint, null, loPos);
        }
    }

    public KeyboardStyle getKeyboardStyle() {
        if (this.keyboardStyle == null) {
            this.keyboardStyle = new KeyboardStyle();
            applyKeyboardStyle(this.keyboardStyle);
        }

        return this.keyboardStyle;
    }

    /**
     * The theme gives font offsets in dp, and they are converted to pixels here.
     */
    private void applyKeyboardStyle(KeyboardStyle keyboardStyle) {
        KeyTextStyle.applyTextSize(this.service, ImeSizeManager.INSTANCE.getNormalFontSize(), keyboardStyle);
        KeyTextStyle.applyColors(ThemeManager.INSTANCE.getColor("Text_Color_Key"), keyboardStyle);
        KeyTextStyle.applyTypeface(
                ThemeManager.INSTANCE.getInt("font_type"),
                ThemeManager.INSTANCE.getInt("font_style"),
                ThemeManager.INSTANCE.getString("font_family"),
                ThemeManager.INSTANCE.getString("font_file"),
                DensityUtils.dpToPx(ThemeManager.INSTANCE.getInt("font_offset_x")),
                DensityUtils.dpToPx(ThemeManager.INSTANCE.getInt("font_offset_y")),
                DensityUtils.dpToPx(ThemeManager.INSTANCE.getInt("font_pressed_offset")),
                keyboardStyle);
    }
}
