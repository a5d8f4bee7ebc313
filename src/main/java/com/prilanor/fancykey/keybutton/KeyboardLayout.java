/*
 * Builds a keyboard from an XML key resource into an ordered list of KeyInfo entries and keeps it
 * in step with screen size, language and shift state. Parsing reads the root LRKeyboard attributes
 * first, then walks Row and LRKey tags, placing keys left to right and rows top to bottom while
 * registering the delete, shift, space and language keys. Unless the layout sets space_split, the
 * space bar also gets a language key and a right-hand part, and getKeys and toKeyArray swap these
 * in or out of the list depending on whether multiple downloaded languages exist. The char-key
 * list is static, so every parsed layout replaces it for all instances.
 */
package com.prilanor.fancykey.keybutton;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Xml;

import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.R;
import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.core.LanguageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyboardLayout {
    /**
     * Keys in display order; getKeys and toKeyArray may replace the space key here with the
     * language key and right space part, or undo that.
     */
    protected List<KeyInfo> keys;
    private List<KeyInfo> specialKeys;

    private KeyInfo deleteKey;
    private KeyInfo spaceKey;
    private KeyInfo spaceRightKey;

    private KeyInfo languageKey;
    /**
     * Two slots; a third leftShift key is kept in specialKeys but gets no slot and is not touched
     * by setShiftState.
     */
    private KeyInfo[] shiftKeys = { null, null };

    /**
     * Set by subclasses when labels change and cleared by consumeChanged.
     */
    protected boolean changed = false;
    private boolean shiftState;
    private boolean hidden;

    private int rowCount;

    protected float imeWidth;
    protected float overflowHeight;
    /**
     * Y of the first row; subclasses set it before loadLayout to leave room above, as the number
     * row does.
     */
    protected float startY = 0;
    private boolean hasUpperLayout;
    private String upperLayoutName;
    protected float keyWidth;
    protected float keyHeight;
    private boolean hasHints;
    protected boolean fixedWidth;
    protected boolean fixedHeight;
    protected Context context;
    private boolean largeKeys;
    /**
     * Static and cleared whenever a layout's attributes are read, so it reflects the most recently
     * parsed layout only.
     */
    private static final List<String> charKeys = new ArrayList<String>();
    protected boolean spaceSplit;

    public KeyboardLayout() {
    }

    public KeyboardLayout(Context context, int xmlLayoutResId, boolean fixedWidth, boolean fixedHeight) {
        // initialize must come first because parsing adds to the lists it creates.
        initialize(context, fixedWidth, fixedHeight);
        loadLayout(xmlLayoutResId);
    }

    public KeyboardLayout(Context context, int xmlLayoutResId) {
        this(context, xmlLayoutResId, false, false);
    }

    public KeyboardLayout(Context context, int xmlLayoutResId, boolean fixedWidth) {
        this(context, xmlLayoutResId, fixedWidth, fixedWidth);
    }

    protected void initialize(Context context, boolean fixedWidth, boolean fixedHeight) {
        this.context = context;
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
        keys = new ArrayList<KeyInfo>();
        specialKeys = new ArrayList<KeyInfo>();
    }

    protected void loadLayout(int xmlLayoutResId) {
        XmlResourceParser parser = context.getResources().getXml(xmlLayoutResId);
        parseKeys(context, parser);
        parser.close();

        // The upper layout name is derived from the layout stored for the current language; with
        // no language set, hasUpperLayout keeps its previous value, false on a new instance.
        if (!"".equals(SharedPreferenceManager.INSTANCE.getLanguage())){
            hasUpperLayout = loadUpperLayout(SharedPreferenceManager.INSTANCE.getLayout(SharedPreferenceManager.INSTANCE.getLanguage()));
        }
        updateHints();
    }

    /**
     * Every key is shifted. When the loop reaches the space key, the language key and right space
     * part are rebuilt from it rather than moved on their own. When the space key is swapped out,
     * it is moved along with the listed parts.
     */
    public void offsetKeys(float x, float y) {
        for (KeyInfo k : keys) {
            k.keyX += x;
            k.keyY += y;
            if (k.label.equals(" ")) {
                // A space-labelled entry other than spaceKey means the list holds a split part, so
                // spaceKey, no longer in the list, is moved by hand.
                if (k != spaceKey) {
                    spaceKey.keyX += x;
                    spaceKey.keyY += y;
                } else if (!spaceSplit) {
                    // The language key and right part are rebuilt at the moved space key's
                    // position, with the language key sized from the list's last key.
                    createLanguageKey();
                    splitSpace(k);
                } else {
                    spaceRightKey = new KeyInfo(k);
                }
            } else if (k.label.equals("language")) {
                languageKey = k;
            }
        }
    }

    public void updateSize() {
        // Fully fixed layouts skip both the rescale and the letter background refresh below.
        if (fixedWidth && fixedHeight) {
            return;
        }
        float newImeWidth = ImeSizeManager.INSTANCE.getImeWidth();
        // This height excludes the emoji row, which EmojiRowKeyboard adds on top.
        float newOverflowHeight = ImeSizeManager.INSTANCE.getOverflowHeightWithoutEmojiRow();
        // Sizes are scaled by the ratio of new to old totals: a width going from 720 to 1080 gives
        // 1.5, so a key at x 100 moves to 150 and keyWidth grows by the same factor.
        if (newImeWidth != imeWidth || newOverflowHeight != overflowHeight) {
            float widthDiff = 1.0f;
            float heightDiff = 1.0f;

            if (!fixedWidth) {
                widthDiff = newImeWidth / imeWidth;
                imeWidth = newImeWidth;
                keyWidth *= widthDiff;
            }

            if (!fixedHeight) {
                heightDiff = newOverflowHeight / overflowHeight;
                overflowHeight = newOverflowHeight;
                keyHeight *= heightDiff;
            }
            // The space key, language key and right part may be out of the list at this moment;
            // adding them here keeps the inactive variants in scale, and the contains check stops
            // a key in the list being scaled twice.
            List<KeyInfo> sizedKeys = new ArrayList<KeyInfo>(keys);
            for (KeyInfo extra : new KeyInfo[] { spaceKey, languageKey, spaceRightKey }) {
                if (extra != null && !sizedKeys.contains(extra)) {
                    sizedKeys.add(extra);
                }
            }
            for (KeyInfo key : sizedKeys) {
                if (key != null) {
                    if (!fixedWidth) {
                        key.widthFraction *= widthDiff;
                        key.keyX *= widthDiff;
                    }

                    if (!fixedHeight) {
                        key.heightFraction *= heightDiff;
                        key.keyY *= heightDiff;
                    }
                }
            }
        }

        // Runs on every call that is not fully fixed, even when the size did not change.
        boolean supportVariousCharKey = ThemeManager.INSTANCE.getBooolean("is_support_various_char_key");
        for (KeyInfo key : keys) {
            if (key != null) {
                key.updateLetterBackground(supportVariousCharKey);
            }
        }
    }

    public void localizeLabels() {
        // Only popupText changes, never label, so the label checks keep matching on later calls
        // and findKey finds these keys by their localized text.
        if(SharedPreferenceManager.INSTANCE.getLanguage().equals("Arabic")) {
            for (KeyInfo key : keys) {
                if (key != null) {
                    if (key.label.equals("abc")) {
                        key.popupText = "اب ج";
                    } else if (key.label.equals("oneTwoThree")) {
                        key.popupText = "٣٢١";
                    }else if (key.label.equals("?")) {
                        key.popupText = "؟";
                    }else if (key.label.equals(";")) {
                        key.popupText = "؛";
                    }else if (key.label.equals(",")) {
                        key.popupText = "،";
                    }
                }
            }
        } else {
            // Any other language restores the default popup texts, undoing an earlier Arabic pass.
            for (KeyInfo key : keys) {
                if (key != null && key.label.equals("abc")) {
                    key.popupText = "abc";
                } else if (key != null && key.label.equals("oneTwoThree")) {
                    key.popupText = "123";
                }else if (key != null && key.label.equals("?")) {
                    key.popupText = "?";
                }else if (key != null && key.label.equals(";")) {
                    key.popupText = ";";
                }else if (key != null && key.label.equals(",")) {
                    key.popupText = ",";
                }
            }
        }
    }

    private void readAttributes(Resources res, XmlResourceParser parser) {
        TypedArray attrs = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.LRKeyboard);

        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandScape = false;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandScape = true;
        }
        // A fixed-width layout is laid out against the default width instead of the current one.
        if (fixedWidth) {
            imeWidth = ImeSizeManager.INSTANCE.getDefaultImeWidth();
        } else {
            imeWidth = ImeSizeManager.INSTANCE.getImeWidth();
        }

        if (fixedHeight) {
            // A fixed-height layout takes its height from the orientation-specific attribute, 100
            // when absent, rounded to whole pixels.
            int overflowHeightIndex = isLandScape ? R.styleable.LRKeyboard_overflowHeightLandScape
                    : R.styleable.LRKeyboard_overflowHeightPortrait;
            overflowHeight = Math.round(attrs.getDimension(overflowHeightIndex, 100));
        } else {
            // Goes through the overridable hook so subclasses can shrink the share available to
            // their own rows.
            overflowHeight = getOverflowHeight();
        }
        readCharKeys(attrs);
        largeKeys = attrs.getBoolean(R.styleable.LRKeyboard_largeKeys, false);
        // Must follow the height and width above, since the fraction attribute is resolved against
        // them; 100 is used when the attribute is missing, and the result is rounded.
        keyHeight = Math.round(attrs.getFraction(R.styleable.LRKeyboard_keyHeight, (int) overflowHeight, (int) overflowHeight, 100f));
        keyWidth = Math.round(attrs.getFraction(R.styleable.LRKeyboard_keyWidth, (int) imeWidth, (int) imeWidth, 100f));
        // Read before any LRKey is parsed, since registerKey chooses how to treat the space key
        // from it.
        spaceSplit = attrs.getBoolean(R.styleable.LRKeyboard_space_split, false);
        attrs.recycle();
    }

    protected float getOverflowHeight() {
        return ImeSizeManager.INSTANCE.getOverflowHeight();
    }

    private void readCharKeys(TypedArray attrs) {
        charKeys.clear();
        String charKeyStr = attrs.getString(R.styleable.LRKeyboard_char_keys);
        if (TextUtils.isEmpty(charKeyStr)) {
            return;
        }
        if (charKeyStr.contains(",")) {
            // "a,b" gives the two entries "a" and "b"; a value without a comma becomes a single
            // entry.
            String[] array = charKeyStr.split(",");
            charKeys.addAll(Arrays.asList(array));
        } else {
            charKeys.add(charKeyStr);
        }
    }

    private void parseKeys(Context context, XmlResourceParser parser) {
        boolean inKey = false;
        boolean inRow = false;
        rowCount = 0;
        float keyX = 0;
        // Starts at startY so subclasses can reserve space above the first row.
        float rowY = startY;
        KeyInfo key = null;

        Resources res = context.getResources();

        try {
            boolean startNewRow = false;
            int event;
            while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG) {
                    String name = parser.getName();
                    if ("Row".equals(name)) {
                        startNewRow = true;
                        inRow = true;
                        keyX = 0;
                    } else if ("LRKey".equals(name)) {
                        // Each key's x is the running sum of the widths of earlier keys in its
                        // row, and its y is the row's y.
                        key = createKey(res, keyX, rowY,
                                keyWidth, keyHeight, imeWidth, parser);
                        if (startNewRow) {
                            // first key of the row
                            key.mode = 1;
                            startNewRow = false;
                        }
                        keys.add(key);
                        inKey = true;
                    } else if ("LRKeyboard".equals(name)) {
                        readAttributes(res, parser);
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    // An end tag before any key has been read ends parsing with no keys.
                    if (key == null) {
                        return;
                    }
                    if (inKey) {
                        inKey = false;
                        // After keys of width 72 and 72, the next key in the row starts at 144.
                        keyX += key.widthFraction;
                    } else if (inRow) {
                        // last key of the row
                        key.mode = 2;
                        // Closing a row moves the next row one keyHeight lower and counts it; the
                        // root's end tag, outside any row, changes nothing.
                        inRow = false;
                        rowY += keyHeight;
                        rowCount++;
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are logged and the keys read so far stay in place.
            FkLog.error("Parse error:", e);
            e.printStackTrace();
        }
    }

    protected KeyInfo createKey(Resources res, float x, float y, float horizontalPitch, float verticalPitch,
                                float keyboardWidth, XmlResourceParser parser) {
        // Registration happens here, before parseKeys adds the key to the list.
        KeyInfo key = new KeyInfo(res, x, y, horizontalPitch, verticalPitch,
                keyboardWidth, parser);
        registerKey(key);
        return key;
    }

    private void registerKey(KeyInfo key) {
        if (key.label.equals("delete")) {
            deleteKey = key;
            specialKeys.add(key);
        } else if (key.label.equals("leftShift")) {
            // Fills the first free slot of the two.
            for (int j = 0; j < shiftKeys.length; ++j) {
                if (shiftKeys[j] == null) {
                    shiftKeys[j] = key;
                    break;
                }
            }
            specialKeys.add(key);
        } else if (key.label.equals(" ")) {
            spaceKey = key;
            if (!spaceSplit) {
                // The space key has not yet been added to keys here, so the language key is sized
                // from the key parsed just before it.
                createLanguageKey();
                splitSpace(key);
            } else {
                spaceRightKey = new KeyInfo(key);
            }
        } else if (key.label.equals("language")) {
            languageKey = key;
        }
    }

    // language key placed at the start of the space bar, sized like the last added key
    private void createLanguageKey() {
        KeyInfo lastKey = keys.get(keys.size() - 1);
        languageKey = new KeyInfo(spaceKey.keyX, spaceKey.keyY, lastKey.widthFraction,
                lastKey.heightFraction, "language", null, 3, 10, null, null);
    }

    /**
     * A space key at x 144 of width 360 with a language key 72 wide gives a right part at 216 of
     * width 288.
     */
    private void splitSpace(KeyInfo key) {
        spaceRightKey = new KeyInfo(key);
        spaceRightKey.keyX = languageKey.keyX + languageKey.widthFraction;
        spaceRightKey.widthFraction = spaceKey.widthFraction
                - languageKey.widthFraction;
    }

    public List<KeyInfo> getKeys() {
        arrangeKeys();
        return keys;
    }

    /**
     * With space_split the list is left as parsed.
     */
    protected void arrangeKeys() {
        if (spaceSplit) {
            return;
        }
        boolean hasDownloadedPack = LanguageManager.getInstance().hasMultipleDownloadedLanguages();
        // With multiple downloaded languages the space key is replaced in place by the language
        // key followed by the right part.
        if (keys.contains(spaceKey) && hasDownloadedPack) {
            int location = keys.indexOf(spaceKey);
            keys.remove(spaceKey);
            keys.add(location, languageKey);
            keys.add(location + 1, spaceRightKey);
        }

        // Otherwise a language key in the list is replaced by the space key at the same position;
        // this loop acts only without multiple downloaded languages and stops after the first
        // match.
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).label.equals("language") && !hasDownloadedPack) {
                keys.remove(languageKey);
                keys.remove(spaceRightKey);
                keys.add(i, spaceKey);
                return;
            }
        }

    }

    /**
     * True when the list does not match the language state: a language key remains without
     * multiple downloaded languages, or, with them, languageKey is missing from the list.
     */
    public boolean languageKeyOutOfDate() {
        if (!LanguageManager.getInstance().hasMultipleDownloadedLanguages()) {
            for(KeyInfo key : keys){
                 if (key.label.equals("language")) {
                     return true;
                 }
            }
            return false;
        }
        if (keys.contains(languageKey)) {
            return false;
        }
        return true;
    }

    public KeyInfo[] toKeyArray() {
        // Stays null when the key list was never created.
        KeyInfo[] array = null;
        if (keys != null) {
            arrangeKeys();
            array = keys.toArray(new KeyInfo[keys.size()]);
        }
        return array;
    }

    public float getHeight() {
        return overflowHeight;
    }

    public float getWidth() {
        return imeWidth;
    }

    public void setShiftState(boolean isShifted) {
        // Both shift slots reflect the shift state through checkable.
        for (KeyInfo key : shiftKeys) {
            if (key != null) {
                key.checkable = isShifted;
            }
        }
        if (shiftState != isShifted) {
            shiftState = isShifted;
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getRowCount() {
        return rowCount;
    }

    public float getKeyHeight() {
        return keyHeight;
    }

    public float getKeyWidth() {
        return keyWidth;
    }

    public KeyInfo getSpaceKey() {
        // When the split arrangement is active the right part stands in for the space bar.
        boolean hasDownloadedPack = LanguageManager.getInstance().hasMultipleDownloadedLanguages();
        if (spaceSplit || !hasDownloadedPack) {
            return spaceKey;
        } else {
            return spaceRightKey;
        }
    }

    public boolean isUpperLayoutAvailable() {
        return hasUpperLayout;
    }

    public String getUpperLayoutName() {
        return hasUpperLayout ? upperLayoutName : null;
    }

    public boolean hasHints() {
        return hasHints;
    }

    public boolean usesLargeKeys() {
        return largeKeys;
    }

    public KeyInfo findKey(String popupText) {
        // Null or empty text returns null rather than matching a key with no popup text.
        if (keys == null || TextUtils.isEmpty(popupText)) {
            return null;
        }
        for(KeyInfo key : keys){
            if (popupText.equals(key.popupText)) {
                return key;
            }
        }
        return null;
    }

    public static boolean isCharKey(String label) {
        return charKeys.contains(label);
    }

    /**
     * Matches if any char key occurs inside the label, so "ab" matches the char key "a".
     */
    public static boolean containsCharKey(String label) {
        if (label != null) {
            for (String charKey : charKeys) {
                if (label.contains(charKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * hasHints becomes true as soon as any key has a shift label.
     */
    private void updateHints() {
        if (keys != null) {
            for(KeyInfo key : keys){
                if (!TextUtils.isEmpty(key.shiftLabel)) {
                    hasHints = true;
                    return;
                }
            }
            hasHints = false;
        } else {
            hasHints = false;
        }
    }

    /**
     * For a layout "Qwerty" this checks for an R.xml field named keyboard_qwerty_upper, and for
     * "Qwerty_Upper" it checks keyboard_qwerty.
     */
    private boolean loadUpperLayout(String baseLayout) {
        upperLayoutName = toggleUpperName(baseLayout);
        String expectedResName = upperLayoutName != null ? "keyboard_"+ upperLayoutName.toLowerCase() : null;
        return hasResourceField(expectedResName);
    }

    private static boolean hasResourceField(String expectedResName) {

        // Reflection over the generated R.xml class; a null name matches no field and gives false.
        Class<?> res = R.xml.class;

        for (Field field : res.getDeclaredFields()) {

            field.setAccessible(true);

            if (field.getName().equals(expectedResName)) {
                return true;
            }
        }
        return false;
    }

    public static String toggleUpperName(String layoutName) {
        if (TextUtils.isEmpty(layoutName)) {
            return null;
        }
        String upperLayoutName = null;
        if (layoutName.endsWith("_Upper")) {
            // Cuts at the first "_Upper", so "A_Upper" gives "A".
            upperLayoutName = layoutName.substring(0, layoutName.indexOf("_Upper"));
        } else {
            upperLayoutName = layoutName + "_Upper";
        }
        return upperLayoutName;
    }

    /**
     * Checks that the toggled counterpart of the name exists, not the name itself.
     */
    public static boolean isLayoutAvailable(String layoutName) {
        String upperName = toggleUpperName(layoutName);
        String expectedResName = upperName != null ? "keyboard_"+ upperName.toLowerCase() : null;
        return hasResourceField(expectedResName);
    }

    /**
     * Lets NumberRowKeyboard resize its number row without a reparse.
     */
    protected void setHeight(float height) {
        overflowHeight = height;
    }

    /**
     * Returns the flag and clears it, so each change is reported once.
     */
    public boolean consumeChanged() {
        boolean ret = changed;
        changed = false;
        return ret;
    }
}
