package com.prilanor.fancykey.util;

import android.content.Context;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.model.ChestContentBean;

/**
 * Text helpers: colour text for theme files, and character tests and cuts that count a surrogate
 * pair (an emoji) as one character.
 */
public class CharacterUtils {

    /** The colour as eight hex digits AARRGGBB, e.g. "FF00FF00" for opaque green. */
    public static String toHex(int color) {
        return String.format("%08X", color);
    }

    /** Whether the text holds any of the characters. */
    public static boolean containsAny(String text, String characters) {
        if (text == null || characters == null) {
            return false;
        }
        for (int i = 0; i < characters.length(); i++) {
            if (text.indexOf(characters.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text without its last count characters; "" when it has no more than that. Two emoji
     * count as two characters though they take four chars.
     */
    public static String removeLastCharacters(String text, int count) {
        if (text == null) {
            return null;
        }
        int codePoints = text.codePointCount(0, text.length());
        if (count >= codePoints) {
            return "";
        }
        return text.substring(0, text.offsetByCodePoints(0, codePoints - Math.max(0, count)));
    }

    /**
     * The label of a price in diamonds, with the chest's discount after it when there is one.
     */
    public static CharSequence getPriceText(Context context, int price, ChestContentBean discountChest) {
        String text = context.getString(R.string.price_in_diamonds, price);
        if (discountChest != null) {
            text += " " + context.getString(R.string.price_chest_discount, 100 - discountChest.getDisNum());
        }
        return text;
    }
}
