/*
 * Draws hint popups above highlighted keys on a transparent overlay. setKeyboard must run first:
 * until it supplies the key array and controller, highlight calls do nothing and onDraw draws
 * nothing. highlightKey and unhighlightKey toggle a key's checked flag and invalidate. onDraw then
 * places a popup for each checked key and passes it to drawPopup. drawPopup paints the shared
 * nine-patch background and the centered hint text with hintPaint.
 */
package com.prilanor.fancykey.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.DrawableManager;
import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.controller.KeyboardControllerInterface;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.keybutton.KeyInfo;
import com.prilanor.fancykey.keybutton.KeyboardLayout;
import com.prilanor.fancykey.keybutton.PopupManager;
import com.prilanor.fancykey.util.DensityUtils;
import com.prilanor.fancykey.util.DeviceInfo;

public class PopLayout extends RelativeLayout {

    /**
     * Comes from keyboard.toKeyArray() in setKeyboard; the checked flag of each entry decides
     * whether onDraw gives it a popup.
     */
    private KeyInfo[] keys;

    private KeyboardControllerInterface keyboardController;

    private PopupManager popupManager;

    /**
     * Shared by every popup. clearHighlights sets it to null and drawPopup recreates it on the
     * next draw.
     */
    private Drawable hintDrawable;

    private Paint hintPaint;

    private int screenHeight;
    private boolean isTablet;
    private int navigationBarHeight;


    /**
     * getRealMetrics exists only from API 17; older devices fall back to getMetrics.
     */
    private static final boolean supportsRealMetrics = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    public PopLayout(Context context) {
        super(context);
        init(context);
    }

    public PopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        popupManager = new PopupManager(context);
        setBackgroundColor(Color.TRANSPARENT);
        setWillNotDraw(false);
        initPaint();
        updateScreenMetrics(context);
    }

    /**
     * Any exception is logged and the fields keep their earlier values, so a failed refresh leaves
     * stale metrics rather than zeros.
     */
    @TargetApi(17)
    private void updateScreenMetrics(Context context) {
        if (context == null) {
            return;
        }
        try {
            final DisplayMetrics dm = new DisplayMetrics();
            final WindowManager wm = (WindowManager) context.getSystemService(
                                                 Context.WINDOW_SERVICE);

            if (supportsRealMetrics) {
                wm.getDefaultDisplay().getRealMetrics(dm);
            } else {
                wm.getDefaultDisplay().getMetrics(dm);
            }
            screenHeight = dm.heightPixels;
            isTablet = DeviceInfo.hasNoHardwareKeys(context);
            navigationBarHeight = DeviceInfo.getNavigationBarHeight(context);
        } catch(Exception e) {
            FkLog.error(e.getLocalizedMessage());
        }
    }

    private void initPaint() {
        hintPaint = new Paint();
        hintPaint.setAntiAlias(true);
        hintPaint.setColor(ThemeManager.INSTANCE.getColor("Long_Pressed_Unselected_Text_Color_Key"));
        hintPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The text size depends on the layout's key size: 24 scaled dp for large keys and 40
     * otherwise. The hint color and background are reloaded from the current theme each time.
     */
    public synchronized void setKeyboard(KeyboardLayout keyboard, KeyboardControllerInterface kci) {
        if (keyboard == null || kci == null) throw new IllegalArgumentException(
                        "keyboard and keyboardControllerInterface can not be null");

        if (keyboard.usesLargeKeys()) {
            hintPaint.setTextSize(DensityUtils.dpToPxScaled(24.0F));
        } else {
            hintPaint.setTextSize(DensityUtils.dpToPxScaled(40.0F));
        }

        this.keyboardController = kci;
        this.keys = keyboard.toKeyArray();
        hintPaint.setColor(ThemeManager.INSTANCE.getColor("Long_Pressed_Unselected_Text_Color_Key"));
        hintDrawable = DrawableManager.INSTANCE.createUniqNinePatch("kb_hint");
    }

    /**
     * Replaces the manager whose paddings onDraw uses to size popups, and reloads the themed color
     * and background so both follow the current theme.
     */
    public void setPopupManager(PopupManager pm) {
        this.popupManager = pm;
        hintPaint.setColor(ThemeManager.INSTANCE.getColor("Long_Pressed_Unselected_Text_Color_Key"));
        hintDrawable = DrawableManager.INSTANCE.createUniqNinePatch("kb_hint");
    }

    /**
     * An index outside 0..keys.length-1 is ignored, as is any call made before setKeyboard.
     */
    public synchronized void highlightKey(int keyIndex) {
        if (isValidKeyIndex(keyIndex)) {
            try {
                keys[keyIndex].setChecked(true);
                invalidate();
            } catch(Exception e) {
                FkLog.error(e.getLocalizedMessage());
            }
        }
    }

    public synchronized void unhighlightKey(int keyIndex) {
        if (isValidKeyIndex(keyIndex)) {
            try {
                keys[keyIndex].setChecked(false);
                invalidate();
            } catch(Exception e) {
                FkLog.error(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Dropping hintDrawable makes the next drawn popup fetch a fresh background.
     */
    public synchronized void clearHighlights() {
        if (keys != null) {
            for (KeyInfo key : keys) {
                key.setChecked(false);
            }
            hintDrawable = null;
            invalidate();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateScreenMetrics(getContext());
    }

    private boolean isValidKeyIndex(int keyIndex) {
        return (keys != null) && (keyboardController != null) && (keyIndex >= 0) && (keyIndex < keys.length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (keys != null
            && keyboardController != null) {
            // Keys are positioned relative to the IME area, which starts imeOverflowHeight pixels
            // below the top of this view.
            int imeOverflowHeight = (int)ImeSizeManager.INSTANCE.getOverflowHeight();
            int padLeft = (int)ImeSizeManager.INSTANCE.getImeLeftPadding();
            int padBottom = (int)ImeSizeManager.INSTANCE.getImeBottomPadding();
            int imeY  = getHeight() - imeOverflowHeight;
            for (KeyInfo key : keys) {

                if (key.isChecked()) {
                    // Popup size is the key size grown by the popup manager's paddings. With
                    // widthFraction 80 and left and right padding of 10 each, the width is 100.
                    int width = (int) (key.widthFraction + popupManager.getPaddingLeft() + popupManager.getPaddingRight());
                    int height = (int) (key.heightFraction + popupManager.getPaddingTop() + popupManager.getPaddingBottom());
                    int x = (int) (key.keyX - popupManager.getPaddingLeft());
                    // The popup's bottom edge sits at the key's top. With keyY 50, height 80, view
                    // height 400, overflow 150 and bottom padding 0: y = -30 + 250 - 0 = 220.
                    int y = (int) key.keyY - height;
                    x = x + padLeft;
                    y = y + imeY - padBottom;

                    // The left edge is clamped before the right-edge shift, so a popup wider than
                    // the space can still end up with a negative x.
                    if (x < 0) {
                        x = 0;
                    }
                    // Keep the popup inside the right edge of the view
                    int right = x + width;
                    // With getRight() 180, x 95 and width 100, the right edge is 195, so x moves
                    // back by 15 to 80.
                    if (right > getRight()) {
                        x -= (right - getRight());
                    }
                    drawPopup(canvas, key, hintPaint, width, height, x, y);
                }
            }
        } 
    }

    /**
     * With shift on, a hint of one or two characters starting lowercase is fully uppercased. "ab"
     * becomes "AB"; "abc" stays unchanged.
     */
    private CharSequence formatHint(CharSequence hint) {
        if (keyboardController.isShiftOn()
                && !TextUtils.isEmpty(hint)
                && hint.length() < 3
                && Character.isLowerCase(hint.charAt(0))) {
            return hint.toString().toUpperCase();
        }
        return hint;
    }

    private void drawPopup(Canvas canvas,
                           KeyInfo keyInfo,
                           Paint textPaint,
                           int w,
                           int h,
                           int x,
                           int y) {
        // Repeats onDraw's check so that a direct call for an unchecked key draws nothing.
        if (!keyInfo.isChecked()) return;

        CharSequence hint = (keyInfo.popupText == null) ? null : formatHint(keyInfo.popupText);

        if (TextUtils.isEmpty(hint)) return;


        // Recreated lazily after clearHighlights. If creation still yields null, the popup is
        // skipped entirely, including its text.
        if (hintDrawable == null) {
            hintDrawable = DrawableManager.INSTANCE.createUniqNinePatch("kb_hint");
        }
        if (hintDrawable == null) return;

        // Translating the canvas lets the drawable use bounds at the origin; translating back
        // restores the canvas for the text and for later keys.
        canvas.translate(x, y);
        hintDrawable.setBounds(0, 0, w, h);
        hintDrawable.draw(canvas);
        canvas.translate(-x, -y);


        final Rect textBounds = new Rect();
        textBounds.left = x;
        textBounds.right = textBounds.left + w;
        textBounds.top = y;
        textBounds.bottom = textBounds.top + h;

        // Baseline that centers the text vertically within the popup
        final Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // The text's vertical extent is centered in the box. With centerY 260, top -40 and bottom
        // 10, the baseline is 260 - 25 + 40 = 275. Horizontal centering comes from hintPaint's
        // CENTER alignment at centerX.
        final int baseline = textBounds.centerY()
                - ((fm.bottom - fm.top) / 2)
                - fm.top;

        canvas.drawText(hint.toString(), textBounds.centerX(), baseline, textPaint);
    }

}
