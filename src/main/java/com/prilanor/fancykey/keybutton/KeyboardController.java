/*
 * Supplies key drawables and text styling for an LRKeyboardView from the ThemeStyleState held by
 * FancyApplication. bindKeyboardView attaches a view, registers this object as its controller and
 * gives it a QWERTY layout that is built once and reused. getKeyBackground and getKeyIcon choose
 * drawables by key label, and getKeyboardStyle creates a KeyboardStyle on first use and refreshes
 * it from the theme state on each call. The apply methods edit that style only after
 * getKeyboardStyle has created it, then mark the view dirty so it redraws. The text-input
 * callbacks do nothing here.
 */
package com.prilanor.fancykey.keybutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.controller.CustomKeyManager;
import com.prilanor.fancykey.controller.KeyboardControllerInterface;
import com.prilanor.fancykey.model.Point;
import com.prilanor.fancykey.model.ThemeStyleState;
import com.prilanor.fancykey.util.BitmapUtils;
import com.prilanor.fancykey.util.ColorUtils;
import com.prilanor.fancykey.view.LRKeyboardView;

public class KeyboardController implements KeyboardControllerInterface {
    LRKeyboardView keyboardView;
    KeyboardLayout keyboard;
    KeyboardStyle style;
    Context context;

    public KeyboardController(Context context) {
        this.context = context;
    }

    public LRKeyboardView getKeyboardView() {
        return keyboardView;
    }

    @Override
    public void commitText(String label, String popupLabel, Point point) {

    }

    @Override
    public void lockCapital() {

    }

    @Override
    public void toggleCapital() {

    }

    @Override
    public void repeatDelete() {

    }

    /**
     * Shift always reads as off and the keyboard type as 0.
     */
    @Override
    public boolean isShiftOn() {
        return false;
    }

    @Override
    public int getKeyboardType() {
        return 0;
    }

    /**
     * Returns null when no theme state exists. Labels leftShift, delete, return and oneTwoThree
     * use the secondary effect; a single space uses the bundled space bitmaps when the layout mode
     * is 0 and the tertiary effect otherwise; every other label uses the primary effect. Pressed
     * keys take the pressed bitmap of the chosen source, and a new BitmapDrawable is built on
     * every call.
     */
    @Override
    public Drawable getKeyBackground(KeyInfo key) {
        ThemeStyleState state = ((FancyApplication) context
                .getApplicationContext()).getThemeStyleState();
        if (state == null) {
            return null;
        }
        Bitmap bmp = null;
        if (key.label.equals("leftShift") || key.label.equals("delete")
                || key.label.equals("return") || key.label.equals("oneTwoThree")) {
            if (key.isPressed()) {
                bmp = state.getSecondaryEffect().getPressedBitmap();
            } else {
                bmp = state.getSecondaryEffect().getBaseBitmap();
            }
        } else if (key.label.equals(" ")) {
            if (state.getLayoutMode() == 0) {
                if (key.isPressed()) {
                    bmp = BitmapUtils.loadResourceBitmap(context,
                            R.drawable.kb_btn_space20_pressed);
                } else {
                    bmp = BitmapUtils.loadResourceBitmap(context,
                            R.drawable.kb_btn_space20);
                }
            } else {
                if (key.isPressed()) {
                    bmp = state.getTertiaryEffect().getPressedBitmap();
                } else {
                    bmp = state.getTertiaryEffect().getBaseBitmap();
                }
            }
        } else {
            if (key.isPressed()) {
                bmp = state.getPrimaryEffect().getPressedBitmap();
            } else {
                bmp = state.getPrimaryEffect().getBaseBitmap();
            }
        }

        return new BitmapDrawable(null, bmp);
    }

    /**
     * Only leftShift, delete and return get an icon, each taken from the theme state; any other
     * label returns null, as does a missing state.
     */
    @Override
    public Drawable getKeyIcon(KeyInfo key) {
        ThemeStyleState state = ((FancyApplication) context
                .getApplicationContext()).getThemeStyleState();
        if (state == null) {
            return null;
        }
        Drawable drawable = null;
        if (key.label.equals("leftShift")) {
            drawable = state.getKeyBackground();
        } else if (key.label.equals("delete")) {
            drawable = state.getKeyNormal();
        } else if (key.label.equals("return")) {
            drawable = state.getBottomBackground();
        }
        return drawable;
    }

    /**
     * Values are re-applied from the theme state on every call, so changes made only to the style
     * object are replaced by the stored ones at the next call.
     */
    @Override
    public KeyboardStyle getKeyboardStyle() {
        if (style == null) {
            style = new KeyboardStyle();
        }
        applyStyle(style);
        return style;
    }

    /**
     * A null view is ignored. The layout is created only on the first bind and then reused for
     * later views; custom keys are set up for that layout after the view has received it.
     */
    public void bindKeyboardView(LRKeyboardView keyboardView) {
        if (keyboardView != null) {
            this.keyboardView = keyboardView;
            this.keyboardView.setKeyboardControllerInterface(this);
            if (keyboard == null) {
                keyboard = new KeyboardLayout(context,
                        R.xml.keyboard_qwerty, true);
            }
            this.keyboardView.setKeyboard(keyboard);
            this.keyboardView.markDirty();
            CustomKeyManager.INSTANCE.initCustomKeys(keyboard, ((FancyApplication) context
                    .getApplicationContext()).getThemeStyleState());
        }
    }

    /**
     * Changes the text size on the style object only; it is not written to the theme state.
     */
    public void applyTheme(int index) {
        if (style != null) {
            KeyTextStyle.applyTextSize(context, index, style);
        }
        if (keyboardView != null) {
            keyboardView.markDirty();
        }
    }

    /**
     * Both the text colors and the drawable color filter are skipped when getKeyboardStyle has not
     * yet created the style; only the redraw still happens.
     */
    public void applyColorTheme(int color) {
        if (style != null) {
            KeyTextStyle.applyColors(color, style);
            applyColorFilter(color);
        }
        if (keyboardView != null) {
            keyboardView.markDirty();
        }
    }

    /**
     * The four values written back to the theme state are the ones applyStyle reads and passes to
     * applyTypeface in the same argument positions, so these font settings survive the refresh in
     * getKeyboardStyle.
     */
    public void applyFontSettings(final int style, final String label,
                                  final int fontStyle, final String fontPath) {
        if (this.style != null) {
            KeyTextStyle.applyTypeface(style, fontStyle, label, fontPath, 0, 0,
                    0, this.style);
            ThemeStyleState state = ((FancyApplication) context
                    .getApplicationContext()).getThemeStyleState();
            state.setBaseColor(this.style.getLetterSpacing());
            state.setFontSize(this.style.getFontStyle());
            state.setLabel(this.style.getFontFamilyName());
            state.setFontPath(this.style.getTypefaceName());
        }
        if (keyboardView != null) {
            keyboardView.markDirty();
        }
    }

    /**
     * One filter, built from the color as a color matrix, is shared by the four theme drawables;
     * the whole step is skipped when there is no theme state or no key background.
     */
    private void applyColorFilter(final int color) {
        ThemeStyleState state = ((FancyApplication) context
                .getApplicationContext()).getThemeStyleState();
        if (state != null && state.getKeyBackground() != null) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                    ColorUtils.toColorMatrix(color));
            state.getKeyBackground().setColorFilter(
                    filter);
            state.getKeyNormal().setColorFilter(
                    filter);
            state.getBottomBackground().setColorFilter(
                    filter);
            state.getKeyDrawable().setColorFilter(
                    filter);
        }
    }

    /**
     * Text size comes from getKeyOffset, colors from getButtonMargin and the typeface from the
     * four stored font values; the color filter then takes the style's theme index as its color.
     */
    private void applyStyle(KeyboardStyle style) {
        ThemeStyleState state = ((FancyApplication) context
                .getApplicationContext()).getThemeStyleState();
        if (state != null) {
            KeyTextStyle.applyTextSize(context,
                    state.getKeyOffset(), style);
            KeyTextStyle.applyColors(state.getButtonMargin(),
                    style);
            KeyTextStyle.applyTypeface(state.getBaseColor(), state.getFontSize(),
                    state.getLabel(), state.getFontPath(), 0, 0, 0, style);
            applyColorFilter(style.getThemeIndex());
        }
    }
}
