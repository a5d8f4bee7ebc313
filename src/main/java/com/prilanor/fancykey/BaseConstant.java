package com.prilanor.fancykey;

/**
 * The app's shared enums.
 */
public class BaseConstant {

    /**
     * Emoji panel pages. The index is the page and button position in EmojiView; the name is the
     * category key of the emoji data (the first field of each line of R.raw.category*).
     */
    public enum EmojiCategory {
        HISTORY("history"),
        AD("ad"),
        EMOJI_FACE("emoji_face"),
        PEOPLE("people"),
        HAND("hand"),
        NATURE("nature"),
        FOOD("food"),
        PLACE("place"),
        ACTIVITY("activity"),
        OBJECT("object"),
        SYMBOL("symbol"),
        FLAGS("flags"),
        HAPPY("happy"),
        SAD("sad"),
        FACE("face"),
        ACTION("action"),
        ANIMAL("animal");

        private final String name;

        EmojiCategory(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return ordinal();
        }

        public static String getName(int index) {
            return values()[index].name;
        }

        /** -1 for a name that is no category. */
        public static int getIndex(String name) {
            for (EmojiCategory category : values()) {
                if (category.name.equals(name)) {
                    return category.ordinal();
                }
            }
            return -1;
        }
    }

    /** Emoji art categories; the name is the Category column of EmojiArt. */
    public enum ArtCategory {
        HISTORY("history"),
        GREETING("greeting"),
        MOOD("mood"),
        LOVE("love"),
        CELEBRATION("celebration"),
        DAILYLIFE("dailylife"),
        SYMBOL("symbol");

        private final String name;

        ArtCategory(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** Properties a button style offers in the customiser; the name is the chooser's item title. */
    public enum ButtonStyleHasProperty {
        SHAPE("Shape"),
        FILL_COLOR("Fill Color"),
        BUTTON_SIZE("Button Size"),
        STROKE("Stroke"),
        INNER_SHADOW("Inner Shadow"),
        OUTER_SHADOW("Outer Shadow"),
        HIGHLIGHT("Highlight"),
        GRADIENT("Gradient"),
        INNER_GLOW("Inner Glow"),
        OUTER_GLOW("Outer Glow"),
        TEXTURE("Texture");

        private final String name;

        ButtonStyleHasProperty(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum CustomKeyType {
        CUSTOM_KEY_NORMAL,
        CUSTOM_KEY_FUNCTION,
        CUSTOM_KEY_SPACE
    }

    public enum CapitalType {
        CAPITAL_NONE,
        CAPITAL_ONCE,
        CAPITAL_ALWAYS
    }

    public enum ThemeType {
        Official,
        Customized
    }
}
