package com.prilanor.fancykey.keybutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.ThemeManager;

/**
 * Static helpers that apply text settings to a {@link KeyboardStyle}.
 */
public class KeyTextStyle {
    /**
     * The last typeface applied successfully, shared by every style. A failed applyTypeface leaves
     * it unchanged.
     */
    private static Typeface currentTypeface = null;

    /**
     * Apply a text size to the style object, falling back to the default preview
     * text size when it is zero, and store half and three quarters of it as derived values.
     */
    public static void applyTextSize(Context ctx, int textSize, KeyboardStyle style) {
        // Example: 40 stores 20 and 30 as the derived values. Integer truncation turns 25 into 12
        // and 18.
        style.setTextSize(textSize);
        if (style.getTextSize() == 0) {
            style.setTextSize(ctx.getResources().getDimensionPixelSize(R.dimen.preview_text_size));
        }
        style.setIconColor((int) (style.getTextSize() * .5));
        style.setTextColor((int) (style.getTextSize() * .75));
    }

    /**
     * Store the given color and the theme's pressed text color, each together with
     * a companion color at 80% of its alpha.
     */
    public static void applyColors(int color, KeyboardStyle style) {
        // An alpha of 255 becomes 204 in the companion color, and 128 becomes 102. The RGB
        // channels are copied unchanged.
        style.setThemeIndex(color);
        style.setHeight(Color.argb((int) (.8 * Color.alpha(style.getThemeIndex())),
                Color.red(style.getThemeIndex()),
                Color.green(style.getThemeIndex()),
                Color.blue(style.getThemeIndex())));
        int textColor = ThemeManager.INSTANCE.getColor("Text_Pressed_Color_Key");
        style.setPadding(textColor);
        style.setWidth(Color.argb((int) (.8 * Color.alpha(style.getPadding())),
                Color.red(style.getPadding()),
                Color.green(style.getPadding()),
                Color.blue(style.getPadding())));
    }

    /**
     * Create a {@link Typeface} from a font family name (index 0) or a font file (index 1)
     * and store it together with the font settings in the style. Nothing changes if the
     * typeface cannot be created.
     */
    public static void applyTypeface(int index, int fontStyle,
                                     final String fontFamilyNmae, String typefaceName,
                                     int shadowRadius, int shadowColor, int strokeWidth, KeyboardStyle style) {
        // Any index other than 0 or 1 leaves tf null, and that null is still stored below.
        Typeface tf = null;

        try {
            switch (index) {
                case 0:
                    tf = Typeface.create(fontFamilyNmae, fontStyle);
                    break;
                case 1:
                    Typeface originTypeFace = Typeface.createFromFile(typefaceName);
                    tf = Typeface.create(originTypeFace, fontStyle);
                    break;
            }
        } catch (Exception e) {
            // Any exception from either create call leaves both the style and currentTypeface
            // untouched.
            return;
        }

        style.setLetterSpacing(index);
        style.setFontFamilyName(fontFamilyNmae);
        style.setFontStyle(fontStyle);
        style.setTypefaceName(typefaceName);
        style.setTypeface(tf);
        style.setShadowRadius(shadowRadius);
        style.setShadowColor(shadowColor);
        style.setStrokeWidth(strokeWidth);
        currentTypeface = tf;
    }

    public static Typeface getTypeface() {
        return currentTypeface;
    }
}
