/*
 * Describes one keyboard key: its position, size, labels, icon texts, pressed and checked flags,
 * and the names of the drawables for its normal and pressed backgrounds. A key can be built from
 * explicit values, from a key element in a keyboard XML resource read through the LRKey
 * attributes, or by copying another key. Each constructor ends by calling applyDrawableNames,
 * which derives the two drawable names from the key category, key type and label.
 * updateLetterBackground can later switch a lowercase letter key between its per-letter and common
 * backgrounds, and getStates turns the pressed and checkable flags into a drawable state set.
 */
package com.prilanor.fancykey.keybutton;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.prilanor.fancykey.R;
import com.prilanor.fancykey.controller.ThemeManager;

/**
 * Changing label after construction does not recompute the drawable names; afterwards only
 * updateLetterBackground changes them, and only for lowercase letter keys of type 1.
 */
public class KeyInfo {
    public float keyX;
    public float keyY;
    /**
     * In the XML constructor this holds the resolved width from getFraction, not necessarily a
     * value between 0 and 1; with no keyWidth attribute it equals parentWidth.
     */
    public float widthFraction;
    /**
     * The XML constructor stores parentHeight here unchanged.
     */
    public float heightFraction;
    public CharSequence label;
    /**
     * Empty strings from the explicit constructor; from XML they are null when the attribute is
     * missing.
     */
    public CharSequence popupText;
    public CharSequence popupLabel;
    public final CharSequence shiftLabel;
    /**
     * Null unless read from XML or copied; when non-empty, updateLetterBackground takes the letter
     * from it instead of from label.
     */
    public CharSequence altLabel;
    /**
     * Only the values 1 and 3 change the drawable choice, and only in categories 10, 15 and 20.
     */
    public final int keyType;
    /**
     * Selects the drawable family in applyDrawableNames; values other than 0, 10, 15, 20, 110 and
     * 120 leave both names null.
     */
    private final int keyCategory;
    public final CharSequence iconName;
    public final CharSequence iconText;
    public int mode = 0;
    /**
     * State sets returned by getStates; the same arrays are shared by every key, so callers must
     * not modify the returned array.
     */
    private static final int[] CHECKABLE_STATES = {
            android.R.attr.state_checkable, android.R.attr.state_checked
    };

    private static final int[] CHECKABLE_CHECKED_STATES = {
            android.R.attr.state_pressed, android.R.attr.state_checkable,
            android.R.attr.state_checked
    };

    private static final int[] EMPTY_STATES = {};
    private static final int[] PRESSED_STATES = {
            android.R.attr.state_pressed
    };

    // Pressed state.
    public boolean pressed;
    /**
     * Read by getStates to decide between the checkable and the plain state sets.
     */
    public boolean checkable;
    // Checked state.
    public boolean checked;

    // Drawable resource names for the normal and pressed backgrounds.
    private String normalDrawableName;
    /**
     * Both names stay null when applyDrawableNames matches no case.
     */
    private String pressedDrawableName;

    /**
     * Explicit constructor: popup texts start empty and altLabel stays null, so the drawable
     * choice here depends on label, type and category only.
     */
    public KeyInfo(float x, float y, float widthFraction, float heightFraction,
                   CharSequence label, CharSequence shiftLabel, int keyType,
                   int keyCategory, CharSequence iconName, CharSequence iconText) {
        this.keyX = x;
        this.keyY = y;
        this.widthFraction = widthFraction;
        this.heightFraction = heightFraction;
        this.label = label;
        this.shiftLabel = shiftLabel;
        this.keyType = keyType;
        this.keyCategory = keyCategory;
        this.popupText = "";
        this.popupLabel = "";
        this.iconName = iconName;
        this.iconText = iconText;

        applyDrawableNames();
    }

    /**
     * Reads one key element's LRKey attributes; keyAtt.recycle must stay after the last attribute
     * read.
     */
    public KeyInfo(Resources resources, float x, float y, float parentWidth,
                   float parentHeight, float keyboardWidth, XmlResourceParser xml) {
        this.keyX = x;
        this.keyY = y;

        // The keyboard width, truncated to an int, is used as both fraction bases below.
        int keyboardHeight = (int) keyboardWidth;

        TypedArray keyAtt = resources.obtainAttributes(
                Xml.asAttributeSet(xml), R.styleable.LRKey);

        // getFraction scales a percent value by the base and a parent-percent value by the parent
        // base, both the truncated width here; for example 10% on a keyboard 1080.7 px wide gives
        // 108.0. A missing attribute yields parentWidth.
        this.widthFraction = keyAtt.getFraction(R.styleable.LRKey_keyWidth,
                keyboardHeight, keyboardHeight, parentWidth);

        this.heightFraction = parentHeight;

        this.label = keyAtt.getText(R.styleable.LRKey_label);
        this.popupText = keyAtt.getText(R.styleable.LRKey_popupText);
        this.popupLabel = keyAtt.getText(R.styleable.LRKey_popupLabel);
        this.iconName = keyAtt.getText(R.styleable.LRKey_iconName);
        this.iconText = keyAtt.getText(R.styleable.LRKey_iconText);
        // keyType defaults to 1 and keyCategory to 0 when the attributes are absent.
        this.keyType = keyAtt.getInt(R.styleable.LRKey_keyType,
                1);
        this.keyCategory = keyAtt.getInt(R.styleable.LRKey_keyCategory,
                0);
        this.shiftLabel = keyAtt.getText(R.styleable.LRKey_shiftLabel);
        this.altLabel = keyAtt.getText(R.styleable.LRKey_altLabel);

        applyDrawableNames();

        // Returns the TypedArray to the system; keyAtt must not be used after this.
        keyAtt.recycle();
    }

    /**
     * Copies geometry, texts, type and category; pressed, checked, checkable and mode start at
     * their defaults. The drawable names are derived again rather than copied, so a background
     * chosen by updateLetterBackground on otherKey is not carried over.
     */
    public KeyInfo(KeyInfo otherKey) {
        this.keyX = otherKey.keyX;
        this.keyY = otherKey.keyY;
        this.widthFraction = otherKey.widthFraction;
        this.heightFraction = otherKey.heightFraction;
        this.label = otherKey.label;
        this.popupText = otherKey.popupText;
        this.popupLabel = otherKey.popupLabel;
        this.iconName = otherKey.iconName;
        this.iconText = otherKey.iconText;

        this.keyType = otherKey.keyType;
        this.keyCategory = otherKey.keyCategory;
        this.shiftLabel = otherKey.shiftLabel;
        this.altLabel = otherKey.altLabel;
        applyDrawableNames();
    }

    /**
     * Only checkable and pressed choose the set: both give pressed, checkable, checked; checkable
     * alone gives checkable, checked; pressed alone gives pressed; neither gives the empty set.
     * The checked field is not read.
     */
    public int[] getStates() {
        int[] states = EMPTY_STATES;
        if (checkable) {
            states = pressed ? CHECKABLE_CHECKED_STATES : CHECKABLE_STATES;
        } else {
            states = pressed ? PRESSED_STATES : states;
        }
        return states;
    }

    // Chooses background drawable names from the key category and key type.
    private void applyDrawableNames() {
        // Worked cases: category 10, type 1, label "q" and the theme flag on give
        // kb_btn_common10_q; the same with "Q" or with the flag off give kb_btn_common10; category
        // 0 with a single space label gives kb_btn_space20; category 15 with type 2 leaves both
        // names as they were, null in a constructor.
        switch (this.keyCategory) {
            case 10:
                if (this.keyType == 1) {
                    // The theme flag is read once, when the key is built, so later theme changes
                    // reach existing keys only through updateLetterBackground.
                    if (ThemeManager.INSTANCE.getBooolean("is_support_various_char_key") && label != null && label.length() != 0) {
                        char letter = label.charAt(0);
                        if (letter >= 'a' && letter <= 'z') {
                            selectLetterDrawable(letter);
                        } else {
                            this.normalDrawableName = "kb_btn_common10";
                            this.pressedDrawableName = "kb_btn_common10_pressed";
                        }
                    } else {
                        this.normalDrawableName = "kb_btn_common10";
                        this.pressedDrawableName = "kb_btn_common10_pressed";
                    }
                } else if (this.keyType == 3) {
                    this.normalDrawableName = "kb_btn_common10";
                    this.pressedDrawableName = "kb_btn_common10_pressed";
                }
                break;
            case 110:
                this.normalDrawableName = "kb_btn_num10";
                this.pressedDrawableName = "kb_btn_num10_pressed";
                break;
            case 15:
                if (this.keyType == 1) {
                    this.normalDrawableName = "kb_btn_common15";
                    this.pressedDrawableName = "kb_btn_common15_pressed";
                } else if (this.keyType == 3) {
                    this.normalDrawableName = "kb_btn_function15";
                    this.pressedDrawableName = "kb_btn_function15_pressed";
                }
                break;
            case 20:
                if (this.keyType == 1) {
                    this.normalDrawableName = "kb_btn_common20";
                    this.pressedDrawableName = "kb_btn_common20_pressed";
                } else if (this.keyType == 3) {
                    this.normalDrawableName = "kb_btn_function20";
                    this.pressedDrawableName = "kb_btn_function20_pressed";
                }
                break;
            case 120:
                this.normalDrawableName = "kb_btn_num20";
                this.pressedDrawableName = "kb_btn_num20_pressed";
                break;
            case 0:
                // Category 0 keys other than the space key keep null names.
                if (label != null && label.equals(" ")) {
                    this.normalDrawableName = "kb_btn_space20";
                    this.pressedDrawableName = "kb_btn_space20_pressed";
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches a lowercase letter key between its per-letter background and
     * the common one.
     * @param content true for the per-letter background
     */
    public void updateLetterBackground(boolean content) {
        // Unlike applyDrawableNames, this ignores the key category and the theme flag. Example:
        // label "Q" with altLabel "q" and content true gives kb_btn_common10_q; a digit label
        // leaves the names unchanged.
        if (this.keyType == 1 && this.label != null && this.label.length() > 0) {
            char letter = this.label.charAt(0);
            // The alternative label, when set, decides the letter.
            if (this.altLabel != null && this.altLabel.length() > 0) {
                letter = altLabel.charAt(0);
            }
            if (letter >= 'a' && letter <= 'z') {
                if (content) {
                    selectLetterDrawable(letter);
                } else {
                    this.normalDrawableName = "kb_btn_common10";
                    this.pressedDrawableName = "kb_btn_common10_pressed";
                }
            }
        }
    }

    /**
     * Selects the per-letter background drawable names.
     * @param letter lowercase letter of the key
     */
    private void selectLetterDrawable(char letter) {
        // Both callers check that the letter is between a and z first, so they never reach the
        // default branch, which would keep the current names.
        switch (letter) {
            case 'a':
                this.normalDrawableName = "kb_btn_common10_a";
                this.pressedDrawableName = "kb_btn_common10_a_pressed";
                break;
            case 'b':
                this.normalDrawableName = "kb_btn_common10_b";
                this.pressedDrawableName = "kb_btn_common10_b_pressed";
                break;
            case 'c':
                this.normalDrawableName = "kb_btn_common10_c";
                this.pressedDrawableName = "kb_btn_common10_c_pressed";
                break;
            case 'd':
                this.normalDrawableName = "kb_btn_common10_d";
                this.pressedDrawableName = "kb_btn_common10_d_pressed";
                break;
            case 'e':
                this.normalDrawableName = "kb_btn_common10_e";
                this.pressedDrawableName = "kb_btn_common10_e_pressed";
                break;
            case 'f':
                this.normalDrawableName = "kb_btn_common10_f";
                this.pressedDrawableName = "kb_btn_common10_f_pressed";
                break;
            case 'g':
                this.normalDrawableName = "kb_btn_common10_g";
                this.pressedDrawableName = "kb_btn_common10_g_pressed";
                break;
            case 'h':
                this.normalDrawableName = "kb_btn_common10_h";
                this.pressedDrawableName = "kb_btn_common10_h_pressed";
                break;
            case 'i':
                this.normalDrawableName = "kb_btn_common10_i";
                this.pressedDrawableName = "kb_btn_common10_i_pressed";
                break;
            case 'j':
                this.normalDrawableName = "kb_btn_common10_j";
                this.pressedDrawableName = "kb_btn_common10_j_pressed";
                break;
            case 'k':
                this.normalDrawableName = "kb_btn_common10_k";
                this.pressedDrawableName = "kb_btn_common10_k_pressed";
                break;
            case 'l':
                this.normalDrawableName = "kb_btn_common10_l";
                this.pressedDrawableName = "kb_btn_common10_l_pressed";
                break;
            case 'm':
                this.normalDrawableName = "kb_btn_common10_m";
                this.pressedDrawableName = "kb_btn_common10_m_pressed";
                break;
            case 'n':
                this.normalDrawableName = "kb_btn_common10_n";
                this.pressedDrawableName = "kb_btn_common10_n_pressed";
                break;
            case 'o':
                this.normalDrawableName = "kb_btn_common10_o";
                this.pressedDrawableName = "kb_btn_common10_o_pressed";
                break;
            case 'p':
                this.normalDrawableName = "kb_btn_common10_p";
                this.pressedDrawableName = "kb_btn_common10_p_pressed";
                break;
            case 'q':
                this.normalDrawableName = "kb_btn_common10_q";
                this.pressedDrawableName = "kb_btn_common10_q_pressed";
                break;
            case 'r':
                this.normalDrawableName = "kb_btn_common10_r";
                this.pressedDrawableName = "kb_btn_common10_r_pressed";
                break;
            case 's':
                this.normalDrawableName = "kb_btn_common10_s";
                this.pressedDrawableName = "kb_btn_common10_s_pressed";
                break;
            case 't':
                this.normalDrawableName = "kb_btn_common10_t";
                this.pressedDrawableName = "kb_btn_common10_t_pressed";
                break;
            case 'u':
                this.normalDrawableName = "kb_btn_common10_u";
                this.pressedDrawableName = "kb_btn_common10_u_pressed";
                break;
            case 'v':
                this.normalDrawableName = "kb_btn_common10_v";
                this.pressedDrawableName = "kb_btn_common10_v_pressed";
                break;
            case 'w':
                this.normalDrawableName = "kb_btn_common10_w";
                this.pressedDrawableName = "kb_btn_common10_w_pressed";
                break;
            case 'x':
                this.normalDrawableName = "kb_btn_common10_x";
                this.pressedDrawableName = "kb_btn_common10_x_pressed";
                break;
            case 'y':
                this.normalDrawableName = "kb_btn_common10_y";
                this.pressedDrawableName = "kb_btn_common10_y_pressed";
                break;
            case 'z':
                this.normalDrawableName = "kb_btn_common10_z";
                this.pressedDrawableName = "kb_btn_common10_z_pressed";
                break;
            default:
                break;
        }
    }

    /**
     * press and release are not synchronized, unlike the checked accessors; the pressed flag feeds
     * getStates and KeyboardController's background choice.
     */
    public void press() {
        this.pressed = true;
    }

    public void release() {
        this.pressed = false;
    }

    public boolean isPressed() {
        return pressed;
    }

    public String getNormalDrawableName() {
        return this.normalDrawableName;
    }

    public String getPressedDrawableName() {
        return this.pressedDrawableName;
    }

    /**
     * Synchronized on this key; code that reads or writes the public checked field directly does
     * not take that lock.
     */
    public synchronized boolean isChecked() {
        return checked;
    }

    public synchronized void setChecked(boolean checked) {
        this.checked = checked;
    }
}
