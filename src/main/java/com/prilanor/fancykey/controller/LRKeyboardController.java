/*
 * Builds, caches and switches the keyboard layouts the input service shows, and tracks
 * capitalization state. loadKeyboard loads text layouts by name from the app's xml resources and
 * caches them by name plus the number-row and emoji-row flags. Symbol, phone and qwerty fallback
 * layouts are held in fields, and keyboardType picks which one applyKeyboardType gives to the
 * LRKeyboardView. A capital change either asks the service to swap to a separate upper-case layout
 * or posts a message to RefreshHandler so the view redraws. Symbol and phone layouts stay null
 * until reloadKeyboards or updateKeyboards(true) has run.
 */
package com.prilanor.fancykey.controller;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.BaseConstant.CapitalType;
import com.prilanor.fancykey.FancyService;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.core.InputEngine;
import com.prilanor.fancykey.keybutton.EmojiRowKeyboard;
import com.prilanor.fancykey.keybutton.KeyInfo;
import com.prilanor.fancykey.keybutton.KeyTextStyle;
import com.prilanor.fancykey.keybutton.KeyboardLayout;
import com.prilanor.fancykey.keybutton.KeyboardStyle;
import com.prilanor.fancykey.keybutton.NumberRowKeyboard;
import com.prilanor.fancykey.model.Point;
import com.prilanor.fancykey.util.DensityUtils;
import com.prilanor.fancykey.view.LRKeyboardView;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

public class LRKeyboardController implements KeyboardControllerInterface {
    /**
     * Copies of the number-row and emoji-row preferences; setLayoutOptions compares new values
     * against them to decide whether layouts must be rebuilt.
     */
    private boolean showNumberRow;
    private boolean showEmojiRow;

    private KeyboardStyle keyboardStyle;
    private KeyboardLayout currentKeyboard;

    /**
     * Selects the layout family: 0 is the text layout (currentKeyboard), 1 symbolKeyboard, 2
     * symbolsOthersKeyboard, 3 phoneKeyboard; shift and caps lock count only while it is 0.
     */
    private int keyboardType = 0;

    /**
     * Built by reloadKeyboards, or by updateKeyboards(true) for the two symbol layouts; the qwerty
     * pair is created lazily by getQwertyKeyboard as a fallback.
     */
    private KeyboardLayout symbolKeyboard;
    private KeyboardLayout symbolsOthersKeyboard;
    private KeyboardLayout phoneKeyboard;
    private KeyboardLayout qwertyKeyboard;
    private KeyboardLayout qwertyNumberRowKeyboard;

    /**
     * Text layouts keyed by resolved resource name followed by both row flags, e.g.
     * "keyboard_qwerty" with a number row and no emoji row gives "keyboard_qwertytruefalse".
     */
    private ConcurrentHashMap<String, KeyboardLayout> keyboardCache = new ConcurrentHashMap<String, KeyboardLayout>();
    private CapitalType capitalType = CapitalType.CAPITAL_NONE;

    private FancyService service;

    /**
     * Posts capital-state redraws to the main thread; setCapitalType removes pending ones first,
     * so a burst of changes yields one redraw.
     */
    RefreshHandler handler = new RefreshHandler(LRKeyboardController.this);
    LRKeyboardView keyboardView;

    /**
     * Turns the input engine's debug flag on for the keyboard_korean9key layout and off for any
     * other, but only when the language preference is Korean; for other languages the flag is left
     * as it was.
     */
    private void updateKorean9KeyMode(String name) {
        if (SharedPreferenceManager.INSTANCE.getLanguage().equals("Korean")) {
            if (name.equals("keyboard_korean9key")) {
                service.getInputEngine().setDebug(true);
            } else {
                service.getInputEngine().setDebug(false);
            }
        }
    }

    /**
     * Resolves a layout name to a KeyboardLayout. It returns null for an empty name or when no
     * field of the xml resource class matches the resolved name. A cache hit is returned unless
     * isUpdate forces a rebuild, which replaces the cached entry. The method is synchronized, so
     * two callers cannot build the same entry at once.
     */
    public synchronized KeyboardLayout loadKeyboard(String strName, boolean isNumberRow, boolean isEmojiRow, boolean isUpdate) {
        if (TextUtils.isEmpty(strName)) {
            return null;
        }
        // The resolved name depends on the current shift state and may rewrite the stored layout
        // preference; see toKeyboardName.
        strName = toKeyboardName(strName);

        String key = strName + isNumberRow + isEmojiRow;

        if (keyboardCache == null || !keyboardCache.containsKey(key) || isUpdate) {
            // only layouts declared as xml resources of the app package are loaded
            for (Field f : com.prilanor.fancykey.R.xml.class.getDeclaredFields()) {
                f.setAccessible(true);
                String name = f.getName();
                if (name.equals(strName)) {
                    KeyboardLayout keyboardLayout = null;
                    // The number-row variant and the plain layout are built from the same xml id.
                    // The emoji row then wraps whichever was built, so both flags can apply
                    // together.
                    if (isNumberRow) {
                        keyboardLayout = new NumberRowKeyboard(service, this.service.getResources().getIdentifier(strName, "xml", service.getPackageName()));
                    } else {
                        keyboardLayout = new KeyboardLayout(service, this.service.getResources().getIdentifier(strName, "xml", service.getPackageName()));
                    }
                    if (isEmojiRow) {
                        keyboardLayout = new EmojiRowKeyboard(R.xml.keyboard_number_row, service, keyboardLayout);
                    }
                    updateKorean9KeyMode(strName);
                    keyboardCache.put(key, keyboardLayout);
                    return keyboardLayout;
                }
            }
        } else {
            updateKorean9KeyMode(strName);
            return keyboardCache.get(key);
        }
        return null;
    }

    /**
     * Maps a preference-style layout name to an xml resource name. It strips parentheses, then,
     * for names KeyboardLayout reports available, adds "_Upper" while shift or caps lock is on, or
     * removes it when capitals are off, and saves the adjusted name as the current language's
     * layout. Example: "Foo" with shift on becomes "Foo_Upper", is saved, and returns
     * "keyboard_foo_upper"; "Foo_Upper" with capitals off returns "keyboard_foo". Every result is
     * lower-cased and prefixed with "keyboard_".
     */
    private String toKeyboardName(String strName) {
        strName = strName.replace("(", "");
        strName = strName.replace(")", "");

        if (KeyboardLayout.isLayoutAvailable(strName)) {
            boolean upperCase;
            boolean upperLayoutAvialble;
            if ((this.isShiftOn() || this.isCapsLockOn()) && !strName.endsWith("_Upper")) {
                upperCase = true;
                upperLayoutAvialble = true;
            } else if (capitalType == CapitalType.CAPITAL_NONE && strName.endsWith("_Upper")) {
                upperCase = false;
                upperLayoutAvialble = true;
            } else {
                upperCase = false;
                upperLayoutAvialble = false;
            }

            if (upperLayoutAvialble) {
                if (upperCase) {
                    strName += "_Upper";
                    SharedPreferenceManager.INSTANCE.setLayout(SharedPreferenceManager.INSTANCE.getLanguage(), strName);
                    return "keyboard_" + strName.toLowerCase();
                } else {
                    // This branch is reached only when the name ends with "_Upper", so indexOf
                    // finds a position and substring keeps everything before the first occurrence.
                    int findPos = strName.indexOf("_Upper");
                    strName = strName.substring(0, findPos);
                    SharedPreferenceManager.INSTANCE.setLayout(SharedPreferenceManager.INSTANCE.getLanguage(), strName);
                    return "keyboard_" + strName.toLowerCase();
                }
            }
        }
        return "keyboard_" + strName.toLowerCase();
    }

    /**
     * Fallback text layout, built once for each number-row setting. The emoji-row wrap follows
     * showEmojiRow at first construction, and that instance is reused afterwards.
     */
    public synchronized KeyboardLayout getQwertyKeyboard() {
        if (showNumberRow) {
            if (qwertyNumberRowKeyboard == null) {
                qwertyNumberRowKeyboard = new NumberRowKeyboard(service, R.xml.keyboard_qwerty);
                if (showEmojiRow) {
                    qwertyNumberRowKeyboard = new EmojiRowKeyboard(R.xml.keyboard_number_row, this.service, qwertyNumberRowKeyboard);
                }
            }
            return qwertyNumberRowKeyboard;
        } else {
            if (qwertyKeyboard == null) {
                qwertyKeyboard = new KeyboardLayout(service, R.xml.keyboard_qwerty);
                if (showEmojiRow) {
                    qwertyKeyboard = new EmojiRowKeyboard(R.xml.keyboard_number_row, this.service, qwertyKeyboard);
                }
            }
            return qwertyKeyboard;
        }
    }

    public boolean isPhoneKeyboardActive() {
        // Compares by identity with the layout the view shows right now.
        return keyboardView != null && phoneKeyboard == keyboardView.getKeyboard();
    }

    /**
     * 重新加载键盘
     */
    public void reloadKeyboardView() {
        refreshKeyboard(true);
    }

    /**
     * 应用键盘布局
     */
    public void applyKeyboardType() {

        // The view is inflated and registered with this controller if absent, before any layout is
        // applied.
        if (keyboardView == null) {
            View view = service.getLayoutInflater().inflate(R.layout.keyboard_view, null);
            keyboardView = (LRKeyboardView) view;
            keyboardView.setKeyboardControllerInterface(this);
        }

        // The text layout goes through updateKeyboard while the other types use applyKeyboard; a
        // keyboardType outside 0 to 3 leaves the view unchanged.
        switch (keyboardType) {
            case 0:
                keyboardView.updateKeyboard(currentKeyboard);
                break;
            case 1:
                keyboardView.applyKeyboard(symbolKeyboard);
                break;
            case 2:
                keyboardView.applyKeyboard(symbolsOthersKeyboard);
                break;
            case 3:
                keyboardView.applyKeyboard(phoneKeyboard);
                break;
        }
    }

    public void clearKeyboardView() {
        keyboardView.release();
    }

    /**
     * 载入语言或语言设置的KeyboardView
     */
    public void refreshTextKeyboard() {
        // Skips the symbol rebuild and resolves only the text layout again, reusing cached
        // entries.
        updateKeyboards(false);
    }

    /**
     * 以设置刷新键盘
     */
    public void updateKeyboards(boolean isUpdate) {
        // Symbol layouts are rebuilt only on update. The number-row variant follows the stored
        // preference, while the emoji wrap follows the showEmojiRow field.
        if (isUpdate) {
            if (SharedPreferenceManager.INSTANCE.getShowNumberRow()) {
                symbolKeyboard = new NumberRowKeyboard(service, R.xml.keyboard_symbols_num_other);
                symbolsOthersKeyboard = new NumberRowKeyboard(service, R.xml.keyboard_symbols_others);
            } else {
                symbolKeyboard = new KeyboardLayout(service, R.xml.keyboard_symbols_num);
                symbolsOthersKeyboard = new KeyboardLayout(service, R.xml.keyboard_symbols_others);
            }
            if (showEmojiRow) {
                symbolKeyboard = new EmojiRowKeyboard(R.xml.keyboard_number_row, service, symbolKeyboard);
                symbolsOthersKeyboard = new EmojiRowKeyboard(R.xml.keyboard_number_row, service, symbolsOthersKeyboard);
            }
        }

        // Labels are localized on every call, whether or not the layouts were just rebuilt; null
        // layouts are skipped.
        if (symbolKeyboard != null)
            symbolKeyboard.localizeLabels();
        if (symbolsOthersKeyboard != null)
            symbolsOthersKeyboard.localizeLabels();

        // With an empty language preference, currentKeyboard keeps its previous value.
        if (!"".equals(SharedPreferenceManager.INSTANCE.getLanguage())) {
            currentKeyboard = loadKeyboard(SharedPreferenceManager.INSTANCE.getLayout(SharedPreferenceManager.INSTANCE.getLanguage()), showNumberRow, showEmojiRow, isUpdate);
        }

        // Falls back to qwerty when the named layout did not resolve; getQwertyKeyboard always
        // builds a layout, so currentKeyboard is non-null after this method.
        if (currentKeyboard == null) {
            FkLog.log("LRKeyboardController : updateTextKeyboard can not get the right layout.");
            currentKeyboard = getQwertyKeyboard();
        }
    }

    public void dismissKeyboardView() {
        // hide the chest detail panel.
        if (keyboardView != null) {
            keyboardView.hideChestDetail();
        }
    }

    /**
     * Does nothing when the type is unchanged. The new type is stored before the view check, so
     * capital state updates even without a view. For each state it sets the layout's shift and
     * hidden flags and the engine's capitalize flag, then lets applyCapitalToKeyboard swap to a
     * separate upper-case layout. Only when that path is not available does it post a redraw.
     */
    public void setCapitalType(CapitalType capitalType) {
        if (this.capitalType != capitalType) {
            this.capitalType = capitalType;

            KeyboardLayout keyboardLayout = null;
            try {
                if (keyboardView == null) {
                    return;
                }
                keyboardLayout = keyboardView.getKeyboard();
            } catch (Exception e) {
                // Any exception while reading the current layout is logged and leaves
                // keyboardLayout null, so only the redraw message is posted.
                FkLog.log(e.getLocalizedMessage());
            }

            if (keyboardLayout != null) {
                switch (capitalType) {
                    case CAPITAL_NONE:
                        keyboardLayout.setShiftState(false);
                        keyboardLayout.setHidden(false);
                        InputEngine.getInstance(service).setCapitalize(false);
                        if (applyCapitalToKeyboard(keyboardLayout, false, false)) {
                            return;
                        }
                        break;
                    case CAPITAL_ONCE:
                        keyboardLayout.setShiftState(true);
                        keyboardLayout.setHidden(false);
                        InputEngine.getInstance(service).setCapitalize(false);
                        if (applyCapitalToKeyboard(keyboardLayout, true, false)) {
                            return;
                        }
                        // With auto capitalization on, the one-shot state stays as it is.
                        if (SharedPreferenceManager.INSTANCE.getAutoCapitalization()) {
                            break;
                        }
                        // without auto capitalization this continues into the locked state
                    case CAPITAL_ALWAYS:
                        keyboardLayout.setShiftState(true);
                        keyboardLayout.setHidden(true);
                        InputEngine.getInstance(service).setCapitalize(true);
                        if (applyCapitalToKeyboard(keyboardLayout, true, true)) {
                            return;
                        }
                        break;
                }
            }

            // Pending capital messages are removed first, so only one redraw is queued;
            // RefreshHandler then marks the view dirty on the main thread.
            handler.removeMessages(RefreshHandler.MSG_CAPITAL_STATE);
            Message msg = handler.obtainMessage(RefreshHandler.MSG_CAPITAL_STATE);
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns true when the layout reports an upper-case counterpart with a non-empty name and a
     * service exists; the caller then skips its own redraw. The service swaps layouts only when
     * the requested state matches the name. Example: capitalApplied true with "Foo_Upper" swaps,
     * while capitalApplied true with "Foo" does nothing yet still returns true.
     */
    private boolean applyCapitalToKeyboard(KeyboardLayout keyboardLayout, boolean capitalApplied, boolean capitalLocked) {
        if (keyboardLayout != null) {
            String upperLayoutName = keyboardLayout.getUpperLayoutName();
            if (keyboardLayout.isUpperLayoutAvailable()) {
                if (!TextUtils.isEmpty(upperLayoutName) && service != null) {
                    if ((capitalApplied && upperLayoutName.endsWith("_Upper"))
                            || (!capitalApplied && !upperLayoutName.endsWith("_Upper"))) {
                        service.setLayoutAndRefresh(upperLayoutName, capitalApplied, capitalLocked);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shift changes reach setCapitalType only for layouts without a separate upper-case layout.
     */
    public void setShiftState(boolean shiftState) {
        if (keyboardView != null) {
            KeyboardLayout keyboardLayout = keyboardView.getKeyboard();
            if (keyboardLayout != null) {

                boolean upperLayoutAvailable = keyboardLayout.isUpperLayoutAvailable();
                if (!upperLayoutAvailable) {
                    CapitalType type = (shiftState) ? CapitalType.CAPITAL_ONCE : CapitalType.CAPITAL_NONE;
                    setCapitalType(type);
                }
            }
        }
    }

    /**
     * Creates the style on first use and reapplies theme values on every call, so theme changes
     * take effect.
     */
    public void initKeyboardStyle() {
        if (this.keyboardStyle == null) {
            this.keyboardStyle = new KeyboardStyle();
        }

        this.applyKeyboardStyle(keyboardStyle);
    }

    /**
     * Relies on keyboardView, which the constructor sets. The style is refreshed before the view
     * redraws hints and swipe trails; the animation runs only for a full reload.
     */
    public void refreshKeyboard(boolean reloadKeyboard) {
        initKeyboardStyle();
        keyboardView.refreshHint();
        keyboardView.loadSwipeTrails();
        if (reloadKeyboard) {
            keyboardView.startKeyboardAnimation();
        }
    }

    /**
     * Does nothing when both flags are unchanged; otherwise it rebuilds the layouts with
     * updateKeyboards(true) and applies the active type to the view again.
     */
    public void setLayoutOptions(boolean showNumberRow, boolean showEmojiRow) {
        if (this.showNumberRow != showNumberRow || this.showEmojiRow != showEmojiRow) {
            this.showNumberRow = showNumberRow;
            this.showEmojiRow = showEmojiRow;
            updateKeyboards(true);
            applyKeyboardType();
        }
    }

    public LRKeyboardView getKeyboardView() {
        return this.keyboardView;
    }

    public KeyboardLayout getCurrentKeyboard() {
        return this.currentKeyboard;
    }

    /**
     * Calls updateSize on every cached text layout and on whichever symbol and phone layouts
     * exist; the qwerty fallbacks are not touched.
     */
    public void releaseKeyboards() {
        if (keyboardCache != null && keyboardCache.size() > 0) {
            for (String key : keyboardCache.keySet()) {
                keyboardCache.get(key).updateSize();
            }
        }
        if (symbolKeyboard != null) {
            symbolKeyboard.updateSize();
        }
        if (symbolsOthersKeyboard != null) {
            symbolsOthersKeyboard.updateSize();
        }
        if (phoneKeyboard != null) {
            phoneKeyboard.updateSize();
        }
    }

    public void reloadKeyboards() {
        // Sizes are initialized before the style, which reads the normal font size from
        // ImeSizeManager.
        ImeSizeManager.INSTANCE.initSize();
        initKeyboardStyle();

        if (keyboardCache != null) {
            // Clearing the cache makes updateKeyboards(false) below build a fresh text layout.
            // This method is the only place phoneKeyboard is created.
            keyboardCache.clear();
        }
        if (SharedPreferenceManager.INSTANCE.getShowNumberRow()) {
            symbolKeyboard = new NumberRowKeyboard(service, R.xml.keyboard_symbols_num_other);
            symbolsOthersKeyboard = new NumberRowKeyboard(service, R.xml.keyboard_symbols_others);
        } else {
            symbolKeyboard = new KeyboardLayout(service, R.xml.keyboard_symbols_num);
            symbolsOthersKeyboard = new KeyboardLayout(service, R.xml.keyboard_symbols_others);
        }
        if (showEmojiRow) {
            symbolKeyboard = new EmojiRowKeyboard(R.xml.keyboard_number_row, service, symbolKeyboard);
            symbolsOthersKeyboard = new EmojiRowKeyboard(R.xml.keyboard_number_row, service, symbolsOthersKeyboard);
        }
        phoneKeyboard = new KeyboardLayout(service, R.xml.keyboard_phone);

        updateKeyboards(false);
    }

    /**
     * Reads both row preferences, inflates and registers the view, and loads the text layout for
     * the stored language. currentKeyboard stays null if the language is empty or the layout does
     * not resolve.
     */
    public LRKeyboardController(FancyService service) {
        this.service = service;
        showNumberRow = SharedPreferenceManager.INSTANCE.getShowNumberRow();
        showEmojiRow = SharedPreferenceManager.INSTANCE.getShowEmojiRow();

        if (keyboardView == null) {
            View view = service.getLayoutInflater().inflate(R.layout.keyboard_view, null);
            keyboardView = (LRKeyboardView) view;
            keyboardView.setKeyboardControllerInterface(this);
        }
        if (!"".equals(SharedPreferenceManager.INSTANCE.getLanguage())) {
            currentKeyboard = loadKeyboard(SharedPreferenceManager.INSTANCE.getLayout(SharedPreferenceManager.INSTANCE.getLanguage()), showNumberRow, showEmojiRow, false);
        }
    }

    /**
     * The combine text is forwarded only when the shown layout has hints; otherwise null is
     * passed. Nothing is sent while the view shows no layout.
     */
    @Override
    public void commitText(String strPrint, String strCombine, Point loPos) {
        if (service != null) {
            if (getKeyboardView().getKeyboard() != null) {
                if (!getKeyboardView().getKeyboard().hasHints()) {
                    service.handleKey(strPrint, null, loPos);
                } else {
                    service.handleKey(strPrint, strCombine, loPos);
                }
            }

        }
    }

    @Override
    public void lockCapital() {
        setCapitalType(CapitalType.CAPITAL_ALWAYS);
    }

    /**
     * True for both one-shot and locked capitals, but only on the text keyboard; symbol and phone
     * types always report false.
     */
    @Override
    public boolean isShiftOn() {
        return capitalType != CapitalType.CAPITAL_NONE && keyboardType == 0;
    }

    public boolean isCapsLockOn() {
        return capitalType == CapitalType.CAPITAL_ALWAYS && keyboardType == 0;
    }

    /**
     * Acts only while the view shows the text layout. NONE becomes ONCE, and ONCE or ALWAYS become
     * NONE, so a tap also releases caps lock.
     */
    @Override
    public void toggleCapital() {
        if (keyboardView != null) {
            KeyboardLayout curKeyboardLayout = keyboardView.getKeyboard();
            if (currentKeyboard == curKeyboardLayout) {
                if (capitalType == CapitalType.CAPITAL_NONE) {
                    setCapitalType(CapitalType.CAPITAL_ONCE);
                } else {
                    setCapitalType(CapitalType.CAPITAL_NONE);
                }
            }
        }
    }

    /**
     * Stores the type only; applyKeyboardType must run before the view shows it.
     */
    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    @Override
    public int getKeyboardType() {
        return this.keyboardType;
    }

    /**
     * Created and themed once here; later theme changes are applied through initKeyboardStyle.
     */
    @Override
    public KeyboardStyle getKeyboardStyle() {
        if (this.keyboardStyle == null) {
            this.keyboardStyle = new KeyboardStyle();
            applyKeyboardStyle(this.keyboardStyle);
        }

        return this.keyboardStyle;
    }

    /**
     * Takes the font size from ImeSizeManager and the color and typeface from ThemeManager; the
     * theme's offsets are in dp and are converted to pixels.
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

    /**
     * Builds a state drawable from the key's two image names, using the nine-patch builder when
     * the theme maps the normal image to a ".9.png" file. Any exception is logged and the common10
     * pair is used instead. Delete and left-shift backgrounds become fully transparent when their
     * theme flag is set; every other key gets alpha 255.
     */
    @Override
    public Drawable getKeyBackground(KeyInfo keyInfo) {
        Drawable backgroundDrawable;
        try {
            String normalImage = keyInfo.getNormalDrawableName();
            String pressedImage = keyInfo.getPressedDrawableName();

            boolean islpi = ThemeManager.INSTANCE.getDictValue(normalImage).endsWith(".9.png");
            if(!islpi) {
                backgroundDrawable = DrawableManager.INSTANCE.createStateListDrawable(pressedImage, normalImage);
            }else{
                backgroundDrawable = DrawableManager.INSTANCE.createStateListNinePatchDrawable(pressedImage, normalImage);
            }

        } catch (Exception e) {
            backgroundDrawable = DrawableManager.INSTANCE.createStateListDrawable("kb_btn_common10_pressed", "kb_btn_common10");
            FkLog.log(e.getLocalizedMessage());
        }

        if (backgroundDrawable == null) {
            return null;
        }

        if (keyInfo.label.equals("delete")) {
            boolean deleteBackgroundTransparent = ThemeManager.INSTANCE.getBooolean("kb_btn_delete_background_transparent");
            backgroundDrawable.setAlpha(deleteBackgroundTransparent ? 0 : 255);
        }else if(keyInfo.label.equals("leftShift")) {
            boolean shiftBackgroundTransparent = ThemeManager.INSTANCE.getBooolean("kb_btn_capslock_background_transparent");
            backgroundDrawable.setAlpha(shiftBackgroundTransparent ? 0 : 255);
        }else{
            backgroundDrawable.setAlpha(255);
        }

        return backgroundDrawable;
    }

    /**
     * Icons exist only for leftShift, delete, return and space; other labels get null. The shift
     * icon uses one of three image pairs, checked caps lock first because caps lock also makes
     * isShiftOn true.
     */
    @Override
    public Drawable getKeyIcon(KeyInfo keyInfo) {
        Drawable iconDrawable = null;
        String shift_image = "kb_btnimage_capslock";
        String shift_image_closed = "kb_btnimage_capslocktap";
        String shift_image_pressed = "kb_btnimage_capslock_pressed";
        String delete_image = "kb_btnimage_delete";
        String delete_image_pressed = "kb_btnimage_delete_pressed";

        String return_image = "kb_btnimage_enter";
        String search_image = "kb_btnimage_search";
        String enter_image_pressed = "kb_btnimage_enter_pressed";
        String search_image_pressed = "kb_btnimage_search_pressed";

        String space_image = "kb_btnimage_space";
        String space_image_pressed = "kb_btnimage_space_pressed";

        if (keyInfo.label.equals("leftShift")) {
            if (this.isCapsLockOn()) {
                iconDrawable = DrawableManager.INSTANCE.createStateListDrawable(shift_image, shift_image_closed);
            } else if (this.isShiftOn()) {
                iconDrawable = DrawableManager.INSTANCE.createStateListDrawable(shift_image, shift_image_pressed);
            } else {
                iconDrawable = DrawableManager.INSTANCE.createStateListDrawable(shift_image_pressed, shift_image);
            }
        } else if (keyInfo.label.equals("delete")) {
            iconDrawable = DrawableManager.INSTANCE.createStateListDrawable(delete_image_pressed, delete_image);

        } else if (keyInfo.label.equals("return")) {
            // imeAction 1 shows the enter images; any other value shows the search images.
            if (AppConstants.imeAction == 1) {
                iconDrawable = DrawableManager.INSTANCE.createStateListDrawable(enter_image_pressed, return_image);
            } else {
                iconDrawable = DrawableManager.INSTANCE.createStateListDrawable(search_image_pressed, search_image);
            }
        } else if (keyInfo.label.equals(" ")) {
            iconDrawable = DrawableManager.INSTANCE.createStateListDrawable(space_image_pressed, space_image);
        }

        return iconDrawable;
    }

    /**
     * Deletes one character through the input engine per call.
     */
    @Override
    public void repeatDelete() {
        service.getInputEngine().deleteCharacter();
    }
}
