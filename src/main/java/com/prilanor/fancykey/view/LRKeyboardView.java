/*
 * Draws a keyboard layout's keys into a cached off-screen bitmap, then copies that bitmap to the
 * screen with a fade and slide-in animation, an optional swipe-trail layer and a fading language
 * name over the space key. Touches are tracked per pointer in touchStates. A press finds the key
 * under the finger, marks it pressed, invalidates its rectangle and posts delayed handler
 * messages. A move either moves the press to another key or switches into swipe mode. A release
 * sends the key's text through the keyboard controller, or commits the hint picked in the popup.
 * Partial repaints depend on invalidateKey or markDirty filling dirtyRect and pressedKey before
 * onDraw calls renderKeys.
 */
package com.prilanor.fancykey.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fancykey.emoji.keyboard.korean.R;
import com.mikepenz.pinssible_typeface.FancyKeyFont;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FancyService;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.DrawableManager;
import com.prilanor.fancykey.controller.EffectsManager;
import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.controller.KeyboardControllerInterface;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.SwipeManager;
import com.prilanor.fancykey.controller.SwipeManagerCustomize;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.core.InputEngine;
import com.prilanor.fancykey.core.LanguageManager;
import com.prilanor.fancykey.keybutton.KeyInfo;
import com.prilanor.fancykey.keybutton.KeyboardLayout;
import com.prilanor.fancykey.keybutton.KeyboardStyle;
import com.prilanor.fancykey.keybutton.PopupKeyboard;
import com.prilanor.fancykey.keybutton.PopupManager;
import com.prilanor.fancykey.keybutton.TouchState;
import com.prilanor.fancykey.model.Key;
import com.prilanor.fancykey.model.KeyboardTouchState;
import com.prilanor.fancykey.model.Point;
import com.prilanor.fancykey.util.BitmapUtils;
import com.prilanor.fancykey.util.ColorUtils;
import com.prilanor.fancykey.util.DensityUtils;
import com.prilanor.fancykey.util.GeometryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.cysarix.gesturetrails.trail.FrameCallback;
import org.cysarix.gesturetrails.trail.GestureTracker;

/**
 * A view that renders the keyboard's keys to an off-screen bitmap and handles key presses,
 * hint popups and swipe input.
 */
public class LRKeyboardView extends View implements FrameCallback {
    /**
     * Delay in milliseconds for handler messages 1 and 2. releasePointer, resetTouchState and
     * moving to another key remove these messages, so they only take effect if the finger stays on
     * the key that long.
     */
    private static final int DELAY_BEFORE_POPUP = 370;

    /**
     * Scratch buffer shared by getLocationInWindow and getLocationOnScreen. After showHintPopup it
     * holds the screen position, and onPointerMove later adds location[0] to x when it selects a
     * hint.
     */
    private final int[] location = new int[2];

    /**
     * Reused by renderKeys to read the canvas clip bounds without allocating on every frame.
     */
    private Rect clipBounds = new Rect(0, 0, 0, 0);
    /**
     * Area of the bitmap that must be repainted. markDirty and invalidateKey grow it, and
     * renderKeys empties it once that area is drawn.
     */
    private Rect dirtyRect = new Rect();
    private Paint textPaint;
    private Paint symbolPaint;
    /**
     * renderKeys clears this when it creates a new bitmap. onDraw then skips copying the bitmap
     * for that one frame and sets the flag back.
     */
    private boolean canDraw = true;

    private PopupWindow hintWindow;
    private PopupKeyboard hintView;
    /**
     * Set whenever dirtyRect grows. onDraw repaints the bitmap only while this is true or while
     * there is no bitmap.
     */
    private boolean needsRedraw;

    /**
     * Time of the previous shift-key release. handleSpaceTap compares it with the current time to
     * tell a quick second tap from a single tap.
     */
    private long lastTouchTime = 0;
    // state
    boolean isCustomizePreview = false;

    private KeyboardLayout keyboard;
    /**
     * Press state for each pointer, keyed by MotionEvent pointer id. onPointerDown creates an
     * entry, releasePointer removes it, and ACTION_CANCEL clears them all.
     */
    SparseArray<TouchState> touchStates = new SparseArray<>();
    private PopupManager hintHelper;

    private boolean showLanguageHint = true;
    /**
     * Alpha of the language name drawn over the space key. languageAnimator lowers it to 0 through
     * setLanguageAlpha. While it is nonzero, drawKeyBackground leaves out the space key's icon.
     */
    private int languageAlpha = 255;
    private boolean pendingFlush = false;
    /**
     * Request set by startKeyboardAnimation. The next onDraw that can draw starts keyboardAnimator
     * and clears this flag.
     */
    private boolean startAnimation = false;
    private Animator keyboardAnimator;
    private int keyboardAlpha = 255;
    /**
     * Distance in pixels that the keys slide during the entry animation. It is set to 10dp in the
     * constructor, and setKeyboardAnimation scales offsetY from it.
     */
    private int overflowOffset = 0;
    private int offsetY = 0;
    /**
     * Becomes true once a move goes farther than one key width or height from where the finger
     * went down. While it is set, moves stop moving the press, and the up event passes the path to
     * the service instead of sending a key.
     */
    private boolean inSwipe = false;

    private Typeface iconTypeface;

    private Animator languageAnimator;

    /**
     * Off-screen copy of every key, sized to the keyboard. renderKeys redraws parts of it, and
     * onDraw copies it to the screen.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    Context context;

    KeyInfo[] keys;
    /**
     * Key last passed to invalidateKey. When the dirty clip fits inside this key, renderKeys
     * redraws only this key. It is reset to null after each render.
     */
    private KeyInfo pressedKey;
    KeyboardControllerInterface keyboardController;
    private PopLayout popLayout;
    private GestureTracker swipeTrails;
    private Paint swipePaint;
    private List<Point> swipePoints;
    private ChestDetailView chestDetailView;
    /**
     * Text placed before the shiftLabel of keys on layouts with hints. dispatchKey sets it from a
     * tapped key's popupText. It is cleared by delete, by tapping a key that has a shiftLabel, or
     * by resetTouchState on layouts without hints.
     */
    private CharSequence pendingPrefix;

    /**
     * Receives the delayed messages. Message 1 carries a pointer id and is posted by
     * scheduleHintPopup. Message 2 is posted when a press starts on the delete key.
     */
    KeyboardHandler handler = new KeyboardHandler(this);

    public LRKeyboardView(Context context) {
        this(context, null);
    }

    public LRKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.keyboardViewStyle);
    }

    public LRKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LRKeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs);
        this.context = context;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // loadAttributes must run before ensureSwipeTrails below, because loadSwipeTrails picks
        // its trail source from isCustomizePreview.
        loadAttributes(attrs, defStyleAttr, defStyleRes);
        initResources();
        initViews();
        initTextPaint();
        initSymbolPaint();

        // Trails and their layer paint are only created if swipe input is enabled when the view is
        // built. updateKeyboard loads trails later if the setting is turned on afterwards.
        if (SharedPreferenceManager.INSTANCE.getSwipeEnable()) {
            ensureSwipeTrails();
            swipePaint = new Paint();
        }

        overflowOffset = DensityUtils.dpToPx(10.0F);
        // ObjectAnimator finds setKeyboardAnimation by the property name "keyboardAnimation" and
        // calls it with values from 0 to 1 over 500 ms.
        keyboardAnimator = ObjectAnimator.ofFloat(this, "keyboardAnimation", 0f, 1f).setDuration(500);
    }

    private void initResources() {
        iconTypeface = new FancyKeyFont().getTypeface(context);
        // Averages the color of the "kb_bg" drawable over the background size kept in
        // AppConstants, and stores the result in a shared static field that other code can read.
        AppConstants.keyboardBackgroundColor = ColorUtils.averageColor(BitmapUtils.drawableToBitmap(DrawableManager.INSTANCE.create("kb_bg")), 0, 0, (int) AppConstants.backgroundWidth, (int) AppConstants.backgroundHeight);
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, com.prilanor.fancykey.R.styleable.LRTheme, defStyleAttr, defStyleRes);
        if (ta != null) {
            // getIndexCount counts only the attributes actually given, so every attribute that is
            // not set keeps its field default.
            for (int attrIndex = 0, count = ta.getIndexCount(); attrIndex < count; attrIndex++) {
                int attr = ta.getIndex(attrIndex);
                switch (attr) {
                    // Only this one styleable index is read; every other attribute is skipped.
                    case 32:
                        isCustomizePreview = ta.getBoolean(attr, false);
                        break;
                    default:
                        break;
                }
            }
            ta.recycle();
        }
    }

    private void initViews() {
        // The hint popup window wraps the PopupKeyboard grid, has no background and does not
        // accept touches. This view therefore keeps receiving the finger's moves while the popup
        // is shown, which lets onPointerMove call selectAt.
        hintView = new PopupKeyboard(context, "kb_hint");
        hintWindow = new PopupWindow(context);
        hintWindow.setContentView(hintView.getGridView());
        hintWindow.setBackgroundDrawable(null);
        hintWindow.setTouchable(false);
        hintHelper = new PopupManager(context);
        popLayout = new PopLayout(context);
    }

    private void initTextPaint() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAlpha(255);
    }

    private void initSymbolPaint() {
        symbolPaint = new Paint();
        symbolPaint.setAntiAlias(true);
        symbolPaint.setTextAlign(Paint.Align.CENTER);
        symbolPaint.setAlpha(255);
        symbolPaint.setTypeface(Typeface.SANS_SERIF);
    }

    public void refreshHint() {
        hintView.setBackground("kb_hint");
        hintHelper.applyTheme();
        popLayout.setPopupManager(hintHelper);
    }

    public void startKeyboardAnimation() {
        startAnimation = true;
    }

    /**
     * Marks the whole keyboard as dirty, so the next onDraw repaints every key instead of one.
     * With no keyboard, only the flag is set and the dirty area stays as it was.
     */
    public void markDirty() {
        if (keyboard != null) {
            dirtyRect.union(0, 0, (int) keyboard.getWidth(), (int) keyboard.getHeight());
        }
        needsRedraw = true;
        invalidate();
    }

    public void setKeyboardAnimation(float percent) {
        // Called by keyboardAnimator with percent from 0 to 1. For example, with overflowOffset 30
        // px and percent 0.5, the alpha is 127 and offsetY is 15. At 1 the alpha is 255 and
        // offsetY is 0, so the keys slide up into place as they fade in.
        keyboardAlpha = (int) (255 * percent);
        offsetY = (int)(overflowOffset - (overflowOffset * percent));
        postInvalidate();
    }

    /**
     * Invalidates a key so that it will be redrawn on the next repaint. Use this method if only
     * one key is changing it's content. Any changes that affect the position or size of the key
     * may not be honored.
     *
     * @param keyIndex the index of the key in the list of keys on the current keyboard.
     */
    public void invalidateKey(int keyIndex) {
        // A missing keys array or an index outside it makes the call do nothing.
        if (keys == null || keyIndex < 0 || keyIndex >= keys.length) {
            return;
        }
        final KeyInfo key = keys[keyIndex];
        // Storing the key lets renderKeys repaint only that key when the dirty area lies inside
        // it.
        pressedKey = key;
        int left = (int) (key.keyX);
        int top = (int) (key.keyY);
        // widthFraction and heightFraction are treated as pixel sizes here, and the int casts drop
        // any fractional part.
        int right = left + (int) key.widthFraction;
        int bottom = top + (int) key.heightFraction;
        dirtyRect.union(left, top, right, bottom);
        needsRedraw = true;
        invalidate(
                left,
                top,
                (int) key.keyX + (int) key.widthFraction,
                (int) key.keyY + (int) key.heightFraction);
    }

    /**
     * Called from onDetachedFromWindow. Clearing the bitmap makes the next onDraw create a new one
     * and render every key again.
     */
    public void release() {
        resetTouchState();
        EffectsManager.INSTANCE.closeThreadPool();
        bitmap = null;
        bitmapCanvas = null;
    }

    public void setKeyboardControllerInterface(@NonNull KeyboardControllerInterface keyboardController) {
        this.keyboardController = keyboardController;
        // Takes the starting language-label alpha from the alpha channel of getThemeIndex, the
        // same value drawKeyLabel uses as the normal label color.
        languageAlpha = Color.alpha(this.keyboardController.getKeyboardStyle().getThemeIndex());
    }

    public void setKeyboard(KeyboardLayout keyboard) {
        // If the same layout instance is passed again, nothing changes here, so applyKeyboard with
        // the current layout only asks for layout and a full repaint.
        if (keyboard == null || this.keyboard == keyboard) {
            return;
        }
        // Releases presses and cancels pending messages before switching, so old key indexes are
        // not used against the new keys array.
        resetTouchState();
        this.keyboard = keyboard;
        final List<KeyInfo> keys = this.keyboard.getKeys();
        // Array copy of the layout's key list. Every index-based lookup (touch states, handler
        // messages, invalidateKey, findKeyAt) refers to this array.
        this.keys = keys.toArray(new KeyInfo[keys.size()]);
        popLayout.setKeyboard(this.keyboard, keyboardController);
        if (languageAnimator != null && languageAnimator.isRunning()) {
            languageAnimator.cancel();
        }
        // Hides the language name. updateKeyboard shows it again after applying a layout.
        showLanguageHint = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (context instanceof FancyService) {
            ((FancyService) context).checkLanguageSupport(this);
        }
        // Each attach looks for a shared PopLayout and places the chest detail view in the
        // window's content container.
        attachPopLayout();
        addChestDetail();
    }

    /**
     * Works only when the context is the FancyService. Earlier ChestDetailView children are
     * removed from the content view before the view is added, and its idle state decides whether
     * it starts hidden or visible.
     */
    private void addChestDetail() {
        if (context instanceof FancyService) {
            ViewGroup root = getwindowContentView();
            if (root != null) {
                if (chestDetailView == null) {
                    chestDetailView = new ChestDetailView(context);
                }
                chestDetailView.setHoster(this);
                removeChestDetailViews(root);
                root.addView(chestDetailView);
                // Hiding also clears the service's fullscreen flag. showChestDetail sets that flag
                // when it makes the view visible.
                if (chestDetailView.isIdle()) {
                    hideChestDetail();
                } else {
                    chestDetailView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void showChestDetail() {
        if (chestDetailView != null && context instanceof FancyService) {
            chestDetailView.setVisibility(View.VISIBLE);
            ((FancyService) context).setFullscreenFlag(true);
            chestDetailView.show2();
        }
    }

    public void hideChestDetail() {
        if (chestDetailView != null && context instanceof FancyService) {
            chestDetailView.setVisibility(View.GONE);
            ((FancyService) context).setFullscreenFlag(false);
        }
    }

    /**
     * Returns the window's android.R.id.content container, or null after logging which lookup
     * failed.
     */
    @Nullable
    private ViewGroup getwindowContentView() {
        View rootView = getRootView();
        ViewGroup root = null;
        if (rootView == null) {
            FkLog.error("Cannot find root view");
            return null;
        }

        root = (ViewGroup) rootView.findViewById(android.R.id.content);

        if (root == null) {
            FkLog.error("Cannot find android.R.id.content view to add DrawingPreviewPlacerView");
            return null;
        }
        return root;
    }

    private void removeChestDetailViews(ViewGroup rootView) {
        // Walks the content view's children and removes every ChestDetailView found.
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            if (child != null && child instanceof ChestDetailView) {
                rootView.removeView(child);
            }
        }
    }

    private void attachPopLayout() {
        // Runs only while this view's own popLayout has no parent. If a PopLayout already sits in
        // the content view, that one is reused and replaces this view's instance, instead of
        // adding a second one.
        if (popLayout != null && popLayout.getParent() == null) {
            final ViewGroup root = getwindowContentView();

            if (root == null) {
                FkLog.error("Cannot find android.R.id.content view to add DrawingPreviewPlacerView");
                return;
            }

            // find it from existed children
            PopLayout exist = findPopLayout(root);

            if (exist == null) {
                root.addView(popLayout);
            } else {
                popLayout = exist;
            }
        }
    }

    @Nullable
    private PopLayout findPopLayout(ViewGroup rootView) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            if (child != null && child instanceof PopLayout) {
                return (PopLayout) child;
            }
        }

        return null;
    }

    /**
     * Applies the layout, then sends the new key positions to InputEngine, loads trails if swipe
     * was enabled since construction, and turns the language name back on.
     */
    public void updateKeyboard(KeyboardLayout layout) {
        applyKeyboard(layout);
        updateImeLayout();
        if (SharedPreferenceManager.INSTANCE.getSwipeEnable()) {
            ensureSwipeTrails();
        }
        showLanguageHint = true;
    }

    private void ensureSwipeTrails() {
        if (swipeTrails == null) {
            loadSwipeTrails();
        }
    }

    public void loadSwipeTrails() {
        // In preview, trails come from SwipeManagerCustomize; otherwise they come from
        // SwipeManager, and a null result leaves swipeTrails null. Setting this view as callback
        // makes each trail frame call onFrame, which invalidates.
        if (isCustomizePreview) {
            SwipeManagerCustomize swipeManager = SwipeManagerCustomize.INSTANCE;
            swipeTrails = swipeManager.getCurrentTrails();
            swipeTrails.setCallback(this);
        } else {
            SwipeManager swipeManager = SwipeManager.INSTANCE;
            swipeTrails = swipeManager.getCurrentTrails();
            if (swipeTrails != null) {
                swipeTrails.setCallback(this);
            }
        }
    }

    /**
     * Setting the keyboard, requesting layout and marking everything dirty together make the new
     * layout get measured to its size and fully painted.
     */
    public void applyKeyboard(KeyboardLayout keyboard) {
        setKeyboard(keyboard);
        requestLayout();
        markDirty();
    }

    public KeyboardLayout getKeyboard() {
        return keyboard;
    }

    public void setInCustomizePreview(boolean isCustomizePreview) {
        // Reloads the trails because the source manager depends on the preview flag.
        this.isCustomizePreview = isCustomizePreview;
        loadSwipeTrails();
    }

    /**
     * Upper-cases short lower-case labels while shift is on.
     */
    private CharSequence applyCapsIfNeeded(CharSequence in) {
        // With shift on, "q" becomes "Q". "abc" has three characters and stays as it is, and "1"
        // stays as it is because it is not lower case.
        if (keyboardController.isShiftOn() && !TextUtils.isEmpty(in) && in.length() < 3 && Character.isLowerCase(in.charAt(0))) {
            return in.toString().toUpperCase();
        }

        return in;
    }

    /**
     * Receives a key index. It shows that key's hint strings in a grid popup, picks which grid
     * column sits over the key so the popup stays within the view's width, and places it above the
     * key. If that would go above the screen top, it moves the popup down and sideways.
     */
    void showHintPopup(int keyIndex) {
        if (keyIndex < 0 || keyIndex >= keys.length) {
            return;
        }

        // check the hint first, if no hint, short cut this method
        KeyInfo key = keys[keyIndex];
        // Keys with an empty label show no hints.
        if (key.label.length() == 0) {
            return;
        }

        // get the hint texts
        CharSequence[] hintTexts = getHintTexts(key);
        if (hintTexts == null || hintTexts.length == 0) {
            return;
        }

        PopupWindow hp = hintWindow;
        int keyW = (int) key.widthFraction;
        int keyH = (int) key.heightFraction;

        // On hint layouts with a pending prefix, entries equal to the key's shiftLabel are shown
        // with the prefix in front.
        if (keyboard.hasHints() && !TextUtils.isEmpty(pendingPrefix)) {
            hintTexts = prependPrefix(hintTexts, pendingPrefix, key);
        }

        hintView.setItems(hintTexts, keyW, keyH);

        // The popup size is columns or rows times the key size, plus the grid padding.
        final int hintW = hintView.getColumns();
        final int hintH = hintView.getRows();
        final int hintWidth = hintW * keyW + hintView.getHorizontalPadding();
        final int hintHight = hintH * keyH + hintView.getVerticalPadding();

        // try our best to ensure the hint view within the boundaries
        int currentColumn = hintW / 2;

        while (key.keyX < currentColumn * keyW && currentColumn > 0) {
            currentColumn--;
        }

        // Moves the key toward the right columns if the popup would pass the view's right edge.
        // With 5 columns, keyW 100, width 1080 and the key at x 980: column 2 gives 1280 > 1080,
        // so it becomes 3. That gives 1180, so it becomes 4, where the loop stops at the last
        // column and the left edge is 580.
        while (currentColumn < hintW - 1 && key.keyX + (hintW - currentColumn) * keyW > getWidth()) {
            currentColumn++;
        }

        int popupX = (int) key.keyX - currentColumn * keyW - hintView.getLeftPadding();
        int popupY = (int) key.keyY - hintHight;


        // Window coordinates are added because showAtLocation places the popup relative to the
        // window. The buffer is then filled with the screen position, which the fit check,
        // hintView.show and onPointerMove use.
        getLocationInWindow(location);
        popupX += location[0];
        popupY += location[1];
        getLocationOnScreen(location);

        // If the popup's top would be above the screen, it is moved down by its own height so it
        // covers the key row instead. It is also shifted 2.5 key widths right for keys in the left
        // half of the view, and left otherwise.
        if (location[1] + popupY < 0) {
            // The popup doesn't fit, try centering it on the left vs right of the key.
            popupX = key.keyX + key.widthFraction <= getWidth() / 2 ? popupX + (int) ((key.widthFraction) * 2.5)
                    : popupX - (int) ((key.widthFraction) * 2.5);

            popupY += hintHight;
        }

        hintView.show(popupX, popupY, location[0] + (int) key.keyX, (int) key.keyY);

        // A popup that is already showing is moved and resized. Otherwise it is sized and shown.
        // Exceptions from the window are caught so touch handling goes on.
        if (hp.isShowing()) {
            try {
                hp.update(popupX, popupY, hintWidth, hintHight);
            } catch (Exception ignore) {
            }

        } else {
            hp.setWidth(hintWidth);
            hp.setHeight(hintHight);
            try {
                hp.showAtLocation(this, Gravity.NO_GRAVITY, popupX,
                        popupY);
            } catch (Exception e) {
                FkLog.debug("e: " + e.getLocalizedMessage());
            }
        }

        // also unhighlight the key
        // currently after hint popup for a while, no need for the
        // key highlight
        try {
            // The pressed-key highlight is removed once the hint grid is up.
            popLayout.unhighlightKey(keyIndex);
        } catch (Exception e) {
            FkLog.debug(e.getLocalizedMessage());
        }
    }

    private void scheduleHintPopup(int pointerId) {
        // Posts message 1, carrying the pointer id, after DELAY_BEFORE_POPUP. This happens only
        // when that pointer has a state whose key index is inside the keys array.
        if (pointerId < 0 || pointerId > touchStates.size()) {
            return;
        }
        TouchState touchState = touchStates.get(pointerId);
        if (touchState != null) {
            int keyIndex = touchState.getKeyIndex();
            if (keyIndex < 0 || keyIndex >= keys.length) {
                return;
            }

            Message msg = handler.obtainMessage(1,
                    Integer.valueOf(pointerId));

            handler.sendMessageDelayed(msg, DELAY_BEFORE_POPUP);
        }
    }

    private CharSequence[] getHintTexts(KeyInfo key) {
        // With shift on the hints come from iconText, otherwise from iconName. An empty or null
        // source gives null, and showHintPopup then returns without a popup.
        if (keyboardController.isShiftOn()) {
            if (key.iconText != null && key.iconText.length() > 0) {
                return splitHints(key.iconText.toString());
            }
        } else {
            if (key.iconName != null && key.iconName.length() > 0) {
                return splitHints(key.iconName.toString());
            }
        }

        return null;
    }

    private String[] splitHints(String iconText) {
        String[] result = null;
        if (!TextUtils.isEmpty(iconText)) {

            // "a,b,,c" splits on commas into a, b, c once empties are dropped. Text without a
            // comma, a single "," or text starting with a comma is split into single characters
            // instead, so ",x" gives "," and "x".
            if (iconText.contains(",") && (iconText.length() > 1 && !iconText.startsWith(","))) {
                result = removeEmptyStrings(iconText.split(","));
            } else {
                result = new String[iconText.length()];
                for (int i = 0; i < iconText.length(); i++) {
                    result[i] = String.valueOf(iconText.toCharArray()[i]);
                }
            }
        }

        return result;
    }

    /**
     * Copies the non-empty entries, in order, into an exactly sized array. For example, a, "", b
     * becomes a, b. A null input gives null.
     */
    private String[] removeEmptyStrings(String[] array) {
        String[] tmpArray = null;
        int count = 0;
        if (array != null) {
            tmpArray = new String[array.length];

            for (String string : array) {
                if (!TextUtils.isEmpty(string)) {
                    tmpArray[count] = string;
                    count++;
                }
            }
        }

        String[] result = null;
        if (tmpArray != null) {
            result = new String[count];
            System.arraycopy(tmpArray, 0, result, 0, count);
        }

        return result;
    }

    /**
     * Changes the given array in place. Only entries equal to the key's shiftLabel get the prefix:
     * with prefix "p" and shiftLabel "q", the entry "q" becomes "pq".
     */
    private CharSequence[] prependPrefix(CharSequence[] hintTexts, CharSequence pendingPrefix, KeyInfo key) {

        for (int i = 0; i < hintTexts.length; i++) {
            if (hintTexts[i] != null && hintTexts[i].equals(key.shiftLabel)) {
                hintTexts[i] = pendingPrefix.toString() + hintTexts[i];
            }
        }
        return hintTexts;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window drops the bitmap and stops the effects thread pool through release.
        release();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When the layout reports a change through consumeChanged, the view becomes visible with a
        // full repaint.
        if (keyboard != null && keyboard.consumeChanged()) {
            markDirty();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes the view exactly to the keyboard, ignoring the parent's measure specs, and gives
        // 0×0 until a keyboard is set.
        if (keyboard == null) {
            setMeasuredDimension(0, 0);
        } else {
            setMeasuredDimension((int) (keyboard.getWidth()), (int) (keyboard.getHeight()));
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Gives popLayout the current keyboard and popup manager again, so its key highlights
        // follow the new size.
        if (popLayout != null) {
            popLayout.setKeyboard(keyboard, keyboardController);
            popLayout.setPopupManager(hintHelper);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (keyboardController == null) {
            return;
        }

        // renderKeys may create a new bitmap here, which clears canDraw for this frame.
        if (needsRedraw || bitmap == null) {
            renderKeys();
        }

        if (canDraw) {
            // The frame that starts the animation copies nothing. Later frames copy the bitmap
            // with textPaint's alpha and a downward shift, both driven by setKeyboardAnimation.
            if (startAnimation && !keyboardAnimator.isRunning()) {
                keyboardAnimator.start();
                startAnimation = false;
            } else {
                textPaint.setAlpha(keyboardAlpha);
                canvas.save();
                canvas.translate(0, offsetY);
                canvas.drawBitmap(bitmap, 0, 0, textPaint);
                canvas.restore();
            }
        } else {
            canDraw = true;
        }

        // Trails are drawn into a separate layer that is composited over the keys on restore.
        if (SharedPreferenceManager.INSTANCE.getSwipeEnable() && swipeTrails != null) {
            canvas.saveLayer(null, swipePaint, Canvas.ALL_SAVE_FLAG);
            swipeTrails.drawTrails(canvas);
            canvas.restore();
        }

        // The language name is drawn only for keyboard type 0 outside preview. showLanguageHint
        // turns off once setLanguageAlpha receives 0.
        if (showLanguageHint && !isCustomizePreview && keyboardController.getKeyboardType() == 0) {

            KeyboardStyle ks = keyboardController.getKeyboardStyle();

            if (null == languageAnimator) {
                languageAlpha = Color.alpha(ks.getThemeIndex());
                // Four evenly spaced keyframes over 3000 ms. With alpha 255 the name stays at 255
                // until 1000 ms, reaches 127 at 2000 ms and reaches 0 at 3000 ms. ObjectAnimator
                // calls setLanguageAlpha by the property name.
                languageAnimator = ObjectAnimator.ofInt
                        (this, "languageAlpha", languageAlpha, languageAlpha, languageAlpha / 2, 0);
                languageAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        highlightSpace();
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        highlightSpace();
                    }

                    // Start and end repaint the space key, because drawKeyBackground hides the
                    // space icon while languageAlpha is nonzero. If no space key is found, the
                    // whole keyboard is repainted.
                    private void highlightSpace() {
                        int keyIndex = findSpaceKeyIndex();
                        if (keyIndex == -1) {
                            markDirty();
                        } else {
                            invalidateKey(keyIndex);
                        }
                    }
                });
                languageAnimator.setDuration(3000);
                languageAnimator.start();
            } else if (!languageAnimator.isRunning()) {
                languageAnimator.cancel();
                languageAnimator.start();
            }

            textPaint.setTypeface(ks.getTypeface());
            textPaint.setColor(ks.getThemeIndex());
            textPaint.setAlpha(languageAlpha);

            // drawLanguageLabel uses coordinates relative to the space key's top-left corner, so
            // the canvas is moved there first.
            canvas.translate(keyboard.getSpaceKey().keyX, keyboard.getSpaceKey().keyY);

            String languageShowName = "";

            // An empty language setting shows an empty name, without looking up a language.
            if ("".equals(SharedPreferenceManager.INSTANCE.getLanguage())) {
                languageShowName = "";
            } else {
                languageShowName = LanguageManager.getInstance().getLanguageByDirName(SharedPreferenceManager.INSTANCE.getLanguage()).getShowName();
            }

            drawLanguageLabel(canvas, textPaint, keyboard.getSpaceKey(), ks, languageShowName);
        }
    }

    public void refreshKeys() {
        // Rebuilds the keys array only when the layout reports its language key as out of date.
        if (keyboard.languageKeyOutOfDate()) {
            final List<KeyInfo> keyInfos = keyboard.getKeys();
            keys = keyInfos.toArray(new KeyInfo[keyInfos.size()]);
        }
    }

    final int findSpaceKeyIndex() {

        // Returns the index of the first key whose label is a single space, or -1.
        int index = -1;
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                if (" ".equals(keys[i].label)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }


    public void setLanguageAlpha(int p) {
        // Setter called by languageAnimator. Reaching 0 turns the language name off until
        // updateKeyboard shows it again.
        languageAlpha = p;
        if (languageAlpha == 0) {
            showLanguageHint = false;
        }
        invalidate();
    }

    private void renderKeys() {

        // The keyboard bitmap for faster updates
        if (bitmap == null || bitmap.getWidth() != (int) keyboard.getWidth()
                || bitmap.getHeight() != (int) keyboard.getHeight()) {
            if (keyboard != null) {
                bitmap = BitmapUtils.createBitmap(Math.max(1, (int) keyboard.getWidth()),
                        Math.max(1, (int) keyboard.getHeight()), Bitmap.Config.ARGB_8888);
            } else {
                bitmap = BitmapUtils.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            if (bitmap == null) {
                return;
            }
            bitmapCanvas = new Canvas(bitmap);
            canDraw = false;
            markDirty();
        }
        Canvas canvas = this.bitmapCanvas;
        // REPLACE drops any earlier clip, so only the current dirty area is cleared and redrawn.
        // Pixels outside it keep what was drawn before.
        canvas.clipRect(dirtyRect, Region.Op.REPLACE);

        if (keyboard != null) {

            // True when the dirty clip fits inside the pressed key, allowing 1 px. For a key at
            // (100,200) sized 90×150 and a clip of (100,200,190,350), only that key is redrawn. A
            // whole-keyboard dirty area fails the test, so all keys are drawn.
            boolean clipRegionIsSimple = pressedKey != null
                    && canvas.getClipBounds(clipBounds)
                    && (pressedKey.keyX - 1 <= clipBounds.left
                    && pressedKey.keyY - 1 <= clipBounds.top && pressedKey.keyX +
                    pressedKey.widthFraction + 1 >= clipBounds.right && pressedKey.keyY +
                    pressedKey.heightFraction + 1 >= clipBounds.bottom);

            // CLEAR mode sets the clipped pixels to transparent whatever the color given.
            canvas.drawColor(0x00FF0000, PorterDuff.Mode.CLEAR);
            final Paint paint = this.textPaint;

            final KeyInfo[] keys = this.keys;

            KeyboardStyle ks = keyboardController.getKeyboardStyle();

            paint.setTypeface(ks.getTypeface());

            for (KeyInfo key : keys) {
                if (clipRegionIsSimple && pressedKey != key) {
                    continue;
                }

                // keyType 4 keys are not drawn. Touch handling sends presses on them to a neighbor
                // with the same label through findSameLabelKey.
                if (key.keyType == 4) {
                    continue;
                }

                canvas.translate(key.keyX, key.keyY);

                drawKeyBackground(canvas, key);

                // textPaint is used when the flag is set or the popup text starts with a letter or
                // digit. Other keys use the sans-serif symbolPaint.
                if (AppConstants.useLetterPaintForAll) {
                    drawKeyLabel(canvas, paint, key, ks);

                    // draw sub labels
                    drawKeySubLabel(canvas, paint, key, ks);
                } else if (key.popupText.length() >= 1 && Character.isLetterOrDigit(key.popupText.charAt(0))) {
                    drawKeyLabel(canvas, paint, key, ks);
                    drawKeySubLabel(canvas, paint, key, ks);
                } else {
                    drawKeyLabel(canvas, symbolPaint, key, ks);
                    drawKeySubLabel(canvas, symbolPaint, key, ks);
                }

                canvas.translate(-key.keyX, -key.keyY);
            }
            // Clearing pressedKey means the next partial repaint needs a fresh invalidateKey call.
            pressedKey = null;
            needsRedraw = false;
            dirtyRect.setEmpty();
        }
    }

    private void drawKeyBackground(Canvas canvas, KeyInfo key) {
        // Stretches the background over the whole key in the key's drawable state, then draws the
        // icon centered at function_icon_size. Outside preview, shift and delete keys use the big
        // icon size when their theme backgrounds are transparent.
        int[] drawableState = key.getStates();
        Drawable keyBackground = keyboardController.getKeyBackground(key);
        keyBackground.setBounds(0, 0, (int) key.widthFraction, (int) key.heightFraction);
        keyBackground.setState(drawableState);
        keyBackground.draw(canvas);

        Drawable keyFg = keyboardController.getKeyIcon(key);

        // space icon only exist on space key during space not start animation
        if (key.label.equals(" ") && languageAlpha != 0) {
            keyFg = null;
        }

        if (keyFg != null) {
            // Restrict drawing to the key dimension with padding
            keyFg.setState(drawableState);
            int drawableX = 0;
            int drawableY = 0;
            int drawableWidth = (int) key.widthFraction;
            int drawableHeight = (int) key.heightFraction;
            int text_normalSize = (int) context.getResources().getDimension(R.dimen.function_icon_size);
            if (!isCustomizePreview && (key.label.equals("leftShift") && ThemeManager.INSTANCE.getBooolean("kb_btn_capslock_background_transparent") ||
                    key.label.equals("delete") && ThemeManager.INSTANCE.getBooolean("kb_btn_delete_background_transparent"))) {
                text_normalSize = (int) context.getResources().getDimension(R.dimen.function_icon_big_size);
            }
            AtomicInteger text_normalSize_atomicInteger = new AtomicInteger(text_normalSize);
            // For a 100×150 key and a 60 px icon the bounds are (20,45,80,105). If the icon is
            // larger than the key in a direction, that offset becomes 0 and that side takes the
            // key's size.
            drawableX = (int) (key.widthFraction - text_normalSize_atomicInteger.get()) / 2;
            drawableY = (int) (key.heightFraction - text_normalSize_atomicInteger.get()) / 2;
            drawableWidth = text_normalSize;

            if (drawableX < 0) {
                drawableX = 0;
                drawableWidth = (int) key.widthFraction;
            }

            if (drawableY < 0) {
                drawableY = 0;
                text_normalSize_atomicInteger.set(drawableHeight);
            }

            keyFg.setBounds(drawableX, drawableY, drawableX + drawableWidth,
                    drawableY + text_normalSize_atomicInteger.get());
            keyFg.draw(canvas);
        }
    }

    private void drawKeyLabel(Canvas canvas, Paint paint, KeyInfo key, KeyboardStyle ks) {
        // The label comes from popupText after caps handling. A key with a shiftLabel shows the
        // pending prefix plus its shiftLabel instead. Selector and language keys draw a glyph from
        // the icon typeface, with one code point when pressed and another when not.
        String text = key.popupText == null ? null : applyCapsIfNeeded(key.popupText).toString();

        if (!TextUtils.isEmpty(key.shiftLabel) && !TextUtils.isEmpty(pendingPrefix)) {
            text = pendingPrefix.toString() + key.shiftLabel;
        }

        if (key.label.equals("selector")) {
            paint.setTypeface(iconTypeface);
            text = key.isPressed() ? "\ue931" : "\ue930";
        } else if (key.label.equals("language")) {
            paint.setTypeface(iconTypeface);
            text = key.isPressed() ? "\ue927" : "\ue926";
        } else {
            paint.setTypeface(ks.getTypeface());
        }

        // Pressed keys take their label color from getPadding, and others from getThemeIndex.
        if (key.isPressed()) {
            paint.setColor(ks.getPadding());
        } else {
            paint.setColor(ks.getThemeIndex());
        }

        if (text != null) {

            // One-character labels use getTextSize and longer ones the getTextColor value. Hint
            // layouts reset this to getTextSize unless the text contains a char key, and char keys
            // always use the getTextColor value.
            if (text.length() == 1) {
                paint.setTextSize(ks.getTextSize());
            } else {
                paint.setTextSize(ks.getTextColor());
            }

            if (keyboard.hasHints()) {
                paint.setTextSize(ks.getTextSize());

                if (KeyboardLayout.containsCharKey(text)) {
                    paint.setTextSize(ks.getTextColor());
                }
            }

            if (KeyboardLayout.isCharKey(text)) {
                paint.setTextSize(ks.getTextColor());
            }

            // Text is centered horizontally because the paint aligns to center. The baseline sits
            // at half height plus (size - descent) / 2: a 150 px key with size 40 and descent 10
            // gets 75 + 15 = 90, plus the style offsets. Pressed keys shift by getStrokeWidth.
            float centerX = key.widthFraction / 2 + ks.getShadowRadius();
            float centerY = key.heightFraction / 2 + (paint.getTextSize() - paint.descent()) / 2 + ks.getShadowColor();
            canvas.drawText(text, centerX, centerY + (key.isPressed() ? ks.getStrokeWidth() : 0), paint);
            // Clears any shadow layer so the next draw with this shared paint starts without one.
            paint.setShadowLayer(0, 0, 0, 0);
        }
    }

    private void drawLanguageLabel(Canvas canvas, Paint paint, KeyInfo key, KeyboardStyle ks, String text) {
        // Uses the same sizing and centering as drawKeyLabel, relative to the space key. The color
        // and alpha were set by onDraw before the call.
        if (text != null) {

            if (text.length() == 1) {
                paint.setTextSize(ks.getTextSize());
            } else {
                paint.setTextSize(ks.getTextColor());
            }

            float centerX = key.widthFraction / 2 + ks.getShadowRadius();
            float centerY = key.heightFraction / 2 + (paint.getTextSize() - paint.descent()) / 2 + ks.getShadowColor();
            canvas.drawText(text, centerX, centerY + (key.isPressed() ? ks.getStrokeWidth() : 0), paint);
            paint.setShadowLayer(0, 0, 0, 0);
        }
    }

    private void drawKeySubLabel(Canvas canvas, Paint paint, KeyInfo key, KeyboardStyle ks) {
        // Subtitles go in the key's top-right quarter, at three quarters of the width and about
        // one quarter of the height. Pressed keys use the getWidth color, and others the getHeight
        // color.
        String centerTitle = key.popupLabel.toString();

        if (key.isPressed()) {
            paint.setColor(ks.getWidth());
        } else {
            paint.setColor(ks.getHeight());
        }

        if (!TextUtils.isEmpty(centerTitle) && shouldShowSubTitle()) {
            paint.setTextSize(ks.getIconColor());
            canvas.drawText(centerTitle, key.widthFraction * 3 / 4 + ks.getShadowRadius() / 2,
                    key.heightFraction * 1 / 4 + (paint.getTextSize() - paint.descent() + ks.getShadowColor()) / 2, paint);
            paint.setShadowLayer(0, 0, 0, 0);
        } else if ((key.label.equals(",") || key.label.equals("return") || key.label.equals(" ")) && keyboardController.getKeyboardType() == 0) {
            String label = "";
            Typeface tf = paint.getTypeface();
            paint.setTypeface(iconTypeface);
            paint.setTextSize(ks.getIconColor());
            switch ("" + key.label) {
                case ",": {

                    if (getContext() instanceof FancyService) {
                        FancyService fancyService = (FancyService) getContext();
                        if (!fancyService.isVoiceEnabled()) {
                            // When voice input is off, the comma key gets no glyph.
                            return;
                        }
                    }

                    label = "\ue901";
                    break;
                }
                case "return": {
                    label = "\ue907";
                    break;
                }
                default:
                    break;
            }

            canvas.drawText(label, key.widthFraction * 3 / 4 + ks.getShadowRadius() / 2,
                    key.heightFraction * 1 / 4 + (paint.getTextSize() - paint.descent() + ks.getShadowColor()) / 2, paint);
            paint.setShadowLayer(0, 0, 0, 0);
            // Restores the typeface saved before switching to the icon font, so later keys drawn
            // with this paint keep their own font.
            paint.setTypeface(tf);
        }
    }

    private int findKeyAt(float x, float y) {

        // attempt to find only one key at a time
        final KeyInfo[] keys = this.keys;

        // Returns the first key, in array order, whose rectangle contains the point, including
        // keyType 4 keys, or -1 if none does.
        for (int i = 0; i < keys.length; i++) {
            final KeyInfo key = keys[i];
            if (GeometryUtils.isPointInRect(x, y, key.keyX, key.keyY,
                    key.widthFraction, key.heightFraction)) {
                return i;
            }
        }

        return -1;
    }

    private void dispatchKey(KeyInfo key, int ox, int oy, boolean isLongPress) {
        // don't insert the backup chars
        if (isCustomizePreview) {
            // In preview no text is ever committed.
            return;
        }
        if (key == null) {
            return;
        }

        // A long press on space, comma, return or language commits nothing from here.
        if ((key.label.equals(" ") || key.label.equals(",") || key.label
                .equals("return") || key.label.equals("language")) && isLongPress) {
            return;
        }


        // Character keys commit their label. On hint layouts, a key without a shiftLabel makes its
        // popupText the pending prefix and any other key clears it. Everything is repainted
        // because labels show the prefix.
        if (key.keyType == 1) {
            String insert = key.label.toString();
            if (keyboard.hasHints()) {
                if (key.shiftLabel == null) {
                    pendingPrefix = key.popupText;
                } else {
                    pendingPrefix = "";
                }

                markDirty();
                if (!TextUtils.isEmpty(insert)) {
                    keyboardController.commitText(insert, null, new Point(ox, oy));
                }
            } else {
                if (!TextUtils.isEmpty(insert)) {
                    keyboardController.commitText(insert, null, new Point(ox, oy));
                }
            }

        } else if (key.keyType == 3) {
            String label = key.label.toString();
            if (keyboard.hasHints() && label.equals("delete")) {
                pendingPrefix = "";
                markDirty();
            }
            // Function keys commit their label as both arguments. On hint layouts, delete also
            // clears the pending prefix first.
            keyboardController.commitText(label, label, new Point(ox, oy));
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Trails get every event before key handling. The method returns true for every action, so
        // this view receives the rest of each gesture.
        if (swipeTrails != null) {
            swipeTrails.onTouchEvent(event);
        }

        int pointerCount = event.getPointerCount();
        final int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isCustomizePreview) {
                    // When the preview's trail settings changed, the old trails are detached,
                    // rebuilt and reloaded. This down event is then passed to the new trails,
                    // because the earlier call went to the old ones.
                    if (SwipeManagerCustomize.INSTANCE.configChanged()) {
                        swipeTrails.setCallback(null);
                        SwipeManagerCustomize.INSTANCE.setUpTrails();
                        loadSwipeTrails();
                        swipeTrails.onTouchEvent(event);
                    }
                }

                inSwipe = false;
                onPointerDown(event, 0);

                if (SharedPreferenceManager.INSTANCE.getSwipeEnable()) {
                    // The swipe path starts with the down point.
                    swipePoints = new ArrayList<>();
                    swipePoints.add(new Point(event.getX(), event.getY()));
                }

                break;
            case MotionEvent.ACTION_UP:
                // An up that ends a swipe passes the collected path to the service and sends no
                // key.
                if (SharedPreferenceManager.INSTANCE.getSwipeEnable() && inSwipe) {
                    swipePoints.add(new Point(event.getX(), event.getY()));
                    if (context instanceof FancyService) {
                        FancyService fancyService = (FancyService) context;
                        fancyService.saveLearnedWords(swipePoints);
                    }
                } else {
                    onPointerUp(event, 0);
                    inSwipe = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops every pointer state and releases all pressed keys and pending
                // messages.
                inSwipe = false;
                touchStates.clear();
                resetTouchState();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                inSwipe = false;
                onPointerDown(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                inSwipe = false;
                onPointerUp(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:

                // Each pointer is processed. While swiping, presses are reset on every move and
                // the primary pointer's position is added to the path.
                for (int i = 0; i < pointerCount; i++) {
                    onPointerMove(event, i);
                }
                if (inSwipe && SharedPreferenceManager.INSTANCE.getSwipeEnable()) {
                    resetTouchState();
                    swipePoints.add(new Point(event.getX(), event.getY()));

                }
                break;
        }

        return true;
    }

    /**
     * Creates a fresh TouchState for the pointer, replacing any earlier one. Presses on keyType 4
     * keys go to an adjacent key with the same label. The pressed key's index and the down
     * position are recorded, then its per-key state is started.
     */
    private void onPointerDown(MotionEvent event, int index) {
        final float x = event.getX(index);
        final float y = event.getY(index);
        int pointerId = event.getPointerId(index);
        FkLog.debug("new TouchData");
        touchStates.put(pointerId, new TouchState());
        TouchState touchState = touchStates.get(pointerId);

        final int keyIndex = findKeyAt(x, y);

        // press down the pointer
        if (keyIndex >= 0 && keyIndex < keys.length) {
            KeyInfo key = keys[keyIndex];
            if (key.keyType == 4) {
                int differentKeyIndex = findSameLabelKey(key, keyIndex);
                int diffKeyIndex = differentKeyIndex;
                key = keys[diffKeyIndex];
                key.press();
                invalidateKey(differentKeyIndex);
                if (touchState != null) {
                    touchState.setKeyIndex(differentKeyIndex);
                    touchState.setX(x);
                    touchState.setY(y);
                }
                startPointerState(pointerId, diffKeyIndex);
            } else {
                key.press();
                invalidateKey(keyIndex);
                if (touchState != null) {
                    touchState.setKeyIndex(keyIndex);
                    touchState.setX(x);
                    touchState.setY(y);
                }
                startPointerState(pointerId, keyIndex);
            }

            // play effect
            if (key.keyType == 1) {
                // Character keys starting with a digit play effect 3 and other character keys
                // effect 0. Space plays 2 and other function keys 1. An empty label is treated as
                // '*', so it is not a digit.
                char label = key.label.length() == 0 ? '*' : key.label.charAt(0);
                if (label >= '0' && label <= '9') {
                    EffectsManager.INSTANCE.playEffect(3, isCustomizePreview);
                } else {
                    EffectsManager.INSTANCE.playEffect(0, isCustomizePreview);
                }
            } else if (key.keyType == 3) {
                if (key.label.toString().equals(" ")) {
                    EffectsManager.INSTANCE.playEffect(2, isCustomizePreview);
                } else {
                    EffectsManager.INSTANCE.playEffect(1, isCustomizePreview);
                }
            }
        }
    }

    public boolean isInSwipe() {
        return inSwipe;
    }

    public void setInSwipe(boolean inSwipe) {
        this.inSwipe = inSwipe;
    }

    private void onPointerMove(MotionEvent event, int index) {
        // With swipe enabled and no long-press popup, moving farther than one key from the down
        // point starts a swipe. Otherwise, moving onto another key moves the press there. While
        // the long-press popup is shown, the move selects a hint in the grid.
        final float x = event.getX(index);
        final float y = event.getY(index);
        int pointerId = event.getPointerId(index);


        final TouchState state = touchStates.get(pointerId);
        if (state == null) {
            return;
        }

        if (state.getTouchState() != KeyboardTouchState.StateShowingLongPress && SharedPreferenceManager.INSTANCE.getSwipeEnable()) {
            // do nothing since when swipe, only the finish point triggers the input
            if (inSwipe) {
                return;
            }

            // The distance is measured from the down position. With key width 96 and a down at x
            // 200, reaching x 300 (100 > 96) starts a swipe.
            if (Math.abs(x - state.getX()) > getKeyboard().getKeyWidth() ||
                    Math.abs(y - state.getY()) > getKeyboard().getKeyHeight()) {
                // user is now sliding
                popLayout.unhighlightKey(state.getKeyIndex());
                inSwipe = true;
                return;
            }
        }

        if (state.getKeyIndex() >= 0 && state.getKeyIndex() < keys.length) {

            final KeyInfo key = keys[state.getKeyIndex()];

            // press long press, focus hint pop view
            if (state.getTouchState() != KeyboardTouchState.StateShowingLongPress) {
                int keyIndex2 = findKeyAt(x, y);

                if (keyIndex2 != state.getKeyIndex()) {

                    key.release();

                    popLayout.unhighlightKey(state.getKeyIndex());
                    invalidateKey(state.getKeyIndex());

                    // Any pending hint popup for the key being left is cancelled.
                    handler.removeMessages(1);


                    keyIndex2 = findKeyAt(x, y);

                    if (keyIndex2 >= 0 && keyIndex2 < keys.length) {

                        KeyInfo nextKey = keys[keyIndex2];

                        if (nextKey.keyType == 4) {

                            int differentKeyIndex = findSameLabelKey(nextKey, keyIndex2);
                            nextKey = keys[differentKeyIndex];

                            state.setKeyIndex(differentKeyIndex);
                            // The new key becomes this pointer's key, and the state is marked as
                            // moved.
                            state.setMoved(true);
                            state.setKeyCode(differentKeyIndex);

                            if (state.getTouchState() == KeyboardTouchState.StateBeginOnDelete) {
                                handler.removeMessages(2);
                            }

                            nextKey.press();

                            invalidateKey(differentKeyIndex);

                            startPointerState(pointerId, differentKeyIndex);
                        } else {
                            state.setKeyIndex(keyIndex2);
                            state.setMoved(true);
                            state.setKeyCode(keyIndex2);

                            if (state.getTouchState() == KeyboardTouchState.StateBeginOnDelete) {
                                handler.removeMessages(2);
                            }

                            nextKey.press();

                            invalidateKey(keyIndex2);

                            startPointerState(pointerId, keyIndex2);
                        }
                    }
                }
            } else {
                // location[0] still holds the screen x stored by the last showHintPopup.
                hintView.selectAt((int) x + location[0], (int) y);
            }
        }
    }

    private int findSameLabelKey(KeyInfo key, int primaryIndex) {
        try {
            // The previous neighbour is preferred over the next one. At either end of the array only
            // the neighbour that exists is checked; with no matching neighbour the index is
            // unchanged.
            if (primaryIndex - 1 >= 0 && keys[primaryIndex - 1] != null && keys[primaryIndex - 1].label.toString().equals(key.label.toString())) {
                primaryIndex--;
            } else if (primaryIndex + 1 < keys.length && keys[primaryIndex + 1] != null && keys[primaryIndex + 1].label.toString().equals(key.label.toString())) {
                primaryIndex++;
            }
        } catch (Exception e) {
            // An exception from the label comparison leaves primaryIndex as it was.
            FkLog.debug(e.getLocalizedMessage());
        }
        return primaryIndex;
    }

    private void onPointerUp(MotionEvent event, int index) {
        // Releases the pointer's key. A normal press sends that key. A long press commits the hint
        // selected in the popup, or sends the key as a long press when no popup is showing.
        final float x = event.getX(index);
        final float y = event.getY(index);
        int pointerId = event.getPointerId(index);

        final TouchState state = touchStates.get(pointerId);
        if (state == null) {
            return;
        }

        if (state.getKeyIndex() >= 0 && state.getKeyIndex() < keys.length) {
            final KeyInfo key = keys[state.getKeyIndex()];

            key.release();
            invalidateKey(state.getKeyIndex());

            if (state.getTouchState() != KeyboardTouchState.StateShowingLongPress) {
                int keyIndex = state.getKeyIndex();
                if (keyIndex >= 0 && keyIndex < keys.length) {
                    dispatchKey(keys[keyIndex], (int) x, (int) y, false);
                }
                // The leftShift release also runs the capitals timing in handleSpaceTap, then
                // releases the pointer and returns.
                if (key.label.toString().equals("leftShift")) {
                    long now = System.currentTimeMillis();
                    handleSpaceTap(now);
                    releasePointer(pointerId, state.getKeyIndex());
                    return;
                }
            } else {
                try {
                    if (!isCustomizePreview) {
                        if (hintWindow.isShowing()) {
                            String selectedHint = hintView.getSelectedLabel();
                            // On hint layouts with a pending prefix, a key that has a shiftLabel
                            // commits that shiftLabel instead of the selected hint.
                            if (keyboard.hasHints()) {
                                String toCommit;
                                // consider prefix firstly
                                if (!TextUtils.isEmpty(pendingPrefix)
                                        && key.shiftLabel != null
                                        && key.shiftLabel.length() > 0) {
                                    toCommit = key.shiftLabel.toString();
                                } else {
                                    toCommit = selectedHint;
                                }
                                keyboardController.commitText(toCommit, null, new Point(x, y));
                            } else {
                                keyboardController.commitText(selectedHint, null, new Point(x, y));
                            }
                            hintWindow.dismiss();
                        } else {
                            int keyIndex = state.getKeyIndex();
                            if (keyIndex >= 0 && keyIndex < keys.length) {
                                dispatchKey(keys[keyIndex], (int) x, (int) y, true);
                            }
                        }
                    }
                } catch (Exception e) {
                    FkLog.debug(e.getLocalizedMessage());
                }
            }
            releasePointer(pointerId, state.getKeyIndex());
        }
    }

    private void releasePointer(int pointerId, int keyIndex) {
        // Cancels the pending hint message, and the delete message if the press began on delete.
        // It then removes the key highlight and forgets the pointer.
        final TouchState touchState = touchStates.get(pointerId);
        if (touchState != null) {
            if (touchState.getTouchState() == KeyboardTouchState.StateBeginOnDelete) {
                handler.removeMessages(2);
            }

            handler.removeMessages(1);
            popLayout.unhighlightKey(keyIndex);
            touchStates.remove(pointerId);
        }
    }

    private void startPointerState(int pointerId, int keyIndex) {
        // Branches are checked in order and the first match wins. Delete posts message 2.
        // Language, space, one-character popup text, oneTwoThree and return schedule a hint popup,
        // as do longer popup texts on hint or upper layouts. A key matching none gets no state and
        // no timer.
        final TouchState touchState = touchStates.get(pointerId);
        if (touchState != null && keyIndex >= 0 && keyIndex < keys.length) {
            final KeyInfo key = keys[keyIndex];

            if (key.label.toString().equals("delete")) {
                touchState.setTouchState(KeyboardTouchState.StateBeginOnDelete);
                invalidateKey(keyIndex);
                handler.sendEmptyMessageDelayed(2, DELAY_BEFORE_POPUP);
            } else if (key.label.toString().equals("language")) {
                touchState.setTouchState(KeyboardTouchState.StateBeginOnSpace);
                invalidateKey(keyIndex);
                scheduleHintPopup(pointerId);
            } else if (key.label.toString().equals(" ")) {
                touchState.setTouchState(KeyboardTouchState.StateBeginOnSpace);
                invalidateKey(keyIndex);
                scheduleHintPopup(pointerId);
            } else if (key.popupText.toString().length() == 1) {
                // The key highlight appears only outside preview and only when popups are enabled
                // in settings.
                if (!isCustomizePreview) {
                    if (SharedPreferenceManager.INSTANCE.getShowPopUp()) {
                        popLayout.highlightKey(keyIndex);
                    }
                }
                touchState.setTouchState(KeyboardTouchState.StateBeginOnNormal);
                scheduleHintPopup(pointerId);
            } else if (key.label.toString().equals("oneTwoThree")) {
                touchState.setTouchState(KeyboardTouchState.StateBeginOnOneTwoThree);
                invalidateKey(keyIndex);
                scheduleHintPopup(pointerId);
            } else if (key.label.toString().equals("return")) {
                if (!isCustomizePreview) {
                    if (SharedPreferenceManager.INSTANCE.getShowPopUp()) {
                        popLayout.highlightKey(keyIndex);
                    }
                }
                touchState.setTouchState(KeyboardTouchState.StateBeginOnNormal);
                scheduleHintPopup(pointerId);
            } else if ((keyboard.hasHints() || keyboard.isUpperLayoutAvailable()) && key.popupText.toString().length() > 1) {
                if (!isCustomizePreview) {
                    if (SharedPreferenceManager.INSTANCE.getShowPopUp()) {
                        popLayout.highlightKey(keyIndex);
                    }
                }
                touchState.setTouchState(KeyboardTouchState.StateBeginOnNormal);
                scheduleHintPopup(pointerId);
            }
        }
    }

    private void handleSpaceTap(long now) {
        // A release less than 300 ms after the previous one locks capitals; anything slower
        // toggles them. For example, 800 then 1000 ms gives 200, so it locks. The first release
        // compares with 0, so it toggles.
        if (keyboardController != null) {
            long delta = now - lastTouchTime;
            if (delta < 300L) {
                // enable the shift locked
                keyboardController.lockCapital();
            } else if (delta >= 300L) {
                // toggle the shift mode
                keyboardController.toggleCapital();
            }
            lastTouchTime = now;
        }
    }

    /**
     * Clears highlights, dismisses the hint popup and releases the pressed keys.
     */
    public void resetTouchState() {
        // Exceptions while clearing highlights or dismissing the popup are logged, and every
        // pressed key is still released and repainted. The pending prefix is cleared only on
        // layouts without hints, and both handler messages are removed.
        try {
            if (popLayout != null) {
                popLayout.clearHighlights();
            }

            if (hintWindow.isShowing()) {
                hintWindow.dismiss();
            }
        } catch (Exception e) {
            FkLog.debug(e.getLocalizedMessage());
        }

        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].isPressed()) {
                    keys[i].release();
                    invalidateKey(i);
                }
            }
        }

        if (keyboard != null && !keyboard.hasHints()) {
            pendingPrefix = "";
        }
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    @Override
    public void onFrame() {
        // Called by the gesture trails on each frame, so trails animate through onDraw.
        invalidate();
    }

    public void updateImeLayout() {
        // Passes the rows, IME width, overflow height and key width to InputEngine. Any exception,
        // such as one from having no keyboard yet, is logged and the engine keeps its previous
        // layout.
        float imeWidth = ImeSizeManager.INSTANCE.getImeWidth();
        float overflowHeight = ImeSizeManager.INSTANCE.getOverflowHeight();
        try {
            float keyWidth = getKeyboard().getKeyWidth();
            InputEngine.getInstance(context).setKeyLayout(buildKeyRows(), (int) imeWidth, (int) overflowHeight, keyWidth);
        } catch (Exception e) {
            FkLog.debug(e.getLocalizedMessage());
        }
    }

    // Groups the character keys into rows for the input engine
    private List<List<Key>> buildKeyRows() {
        // A mode 1 key starts a new row. Function keys (type 3) count toward positions in the row
        // but are not added, and character keys (type 1) become Key entries with their geometry
        // and label characters.
        List<List<Key>> rows = new ArrayList<>();
        List<Key> row = new ArrayList<>();
        int rowNo = 0;
        int keyIndexInRow = 0;
        // The last key is never visited. mode 1 starts a row and 2 closes it; collection stops
        // after getRowCount() rows.
        for (int i = 0; i < keys.length - 1; i++) {
            KeyInfo keyInfo = keys[i];
            if (keyInfo.mode == 1) {
                row = new ArrayList<>();
                keyIndexInRow = 0;
            }
            if (keyInfo.keyType == 3) {
                keyIndexInRow++;
            } else if (keyInfo.keyType == 1) {
                Key key = new Key();
                key.setX((int) keyInfo.keyX);
                key.setY((int) keyInfo.keyY);
                key.setWidth((int) keyInfo.widthFraction);
                key.setHeight((int) keyInfo.heightFraction);
                // A character key right after a keyType 4 key takes that key's width as its gap: a
                // 48 px gap key before it gives a gap of 48.
                if (i != 0 && keys[i - 1].keyType == 4) {
                    key.setGap((int) keys[i - 1].widthFraction);
                } else {
                    key.setGap(0);
                }
                char[] labels = keyInfo.label.toString().toCharArray();
                key.setLabels(labels);
                key.setLabelCount(labels.length);
                // The edge flag is 1 for the first key or one after a gap key, 2 for a key
                // followed by a gap key, and 0 otherwise.
                if (i != 0 && keys[i - 1].keyType != 4) {
                    if (i != keys.length - 1 && keys[i + 1].keyType == 4) {
                        key.setEdgeFlags(2);
                    } else {
                        key.setEdgeFlags(0);
                    }
                } else {
                    key.setEdgeFlags(1);
                }
                key.setRowNo(rowNo);
                key.setKeyIndexInRow(keyIndexInRow);
                row.add(key);
                keyIndexInRow++;
            }
            if (keyInfo.mode == 2) {
                rows.add(row);
                rowNo++;
                // Collection ends once the layout's row count has been reached, even if later keys
                // are marked as rows.
                if (rowNo >= getKeyboard().getRowCount()) {
                    return rows;
                }
            }
        }
        return rows;
    }

    private boolean shouldShowSubTitle() {
        // Reads the user setting that turns key subtitles on or off.
        return SharedPreferenceManager.INSTANCE.getShowSubTitleOnKeyboard();
    }
}
