/*
 * Supplies Iconics with a small icon font: each Icon constant maps its name to one glyph
 * character, and the font file is read from the app's assets. The name-to-character map and the
 * Typeface are built lazily and kept in static fields, so every FancyKeyFont instance shares them.
 * Each Icon hands out one FancyKeyFont of its own, made the first time it is asked for.
 */
package com.mikepenz.pinssible_typeface;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The app's icon font for Iconics (assets/fonts/fancykey-android.ttf): the drawer's menu icons,
 * and the typeface that keyboard views draw their icon labels with.
 */
public class FancyKeyFont implements ITypeface {
    private static final String TTF_FILE = "fonts/fancykey-android.ttf";

    private static Typeface typeface = null;

    private static HashMap<String, Character> chars;

    @Override
    public IIcon getIcon(String key) {
        // Enum.valueOf matches the exact constant name, such as "menu_faq", with no braces. An
        // unknown name throws IllegalArgumentException instead of returning null.
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        // The map is built on the first call and then reused. For example, "menu_settings" maps to
        // 'S'.
        if (chars == null) {
            HashMap<String, Character> aChars = new HashMap<String, Character>();
            for (Icon v : Icon.values()) {
                aChars.put(v.name(), v.character);
            }
            // The map is filled in a local variable first, so the static field never holds a
            // partly filled map.
            chars = aChars;
        }
        return chars;
    }

    @Override
    public String getMappingPrefix() {
        // These are the three letters that every Icon name starts with ("menu_").
        return "men";
    }

    @Override
    public String getFontName() {
        return "FancyKey";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public int getIconCount() {
        return Icon.values().length;
    }

    @Override
    public Collection<String> getIcons() {
        // Each call makes a new list, in the enum's declaration order.
        Collection<String> icons = new LinkedList<String>();
        for (Icon value : Icon.values()) {
            icons.add(value.name());
        }
        return icons;
    }

    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    /**
     * Loaded once from the assets; null when the file cannot be read.
     */
    @Override
    public Typeface getTypeface(Context context) {
        // A failed load leaves the cache null, so the next call tries again. The context is used
        // only until a load succeeds.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), TTF_FILE);
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }

    /**
     * The drawer's menu icons. Each is drawn as the item's initial, a glyph every font has.
     */
    public enum Icon implements IIcon {
        menu_themes('T'),
        menu_language('L'),
        menu_diamonds('D'),
        menu_faq('?'),
        menu_settings('S');

        /**
         * This field is package-visible, and getCharacters reads it directly.
         */
        char character;

        Icon(char character) {
            this.character = character;
        }

        public String getFormattedName() {
            // For example, menu_faq gives "{menu_faq}".
            return "{" + name() + "}";
        }

        public char getCharacter() {
            return character;
        }

        public String getName() {
            return name();
        }

        /**
         * This is separate from FancyKeyFont's own static typeface field. All constants share it.
         */
        private static ITypeface typeface;

        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new FancyKeyFont();
            }
            return typeface;
        }
    }
}
