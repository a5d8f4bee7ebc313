/*
 * Shows key preview popups above the keyboard from a pool of PreviewPopup windows, each tagged
 * with a key code and text. show asks obtainPopup for a window, then sizes it, sets its text and
 * either moves it or shows it at the given coordinates. dismissByKey and dismissAll hide windows
 * but keep them pooled, while release also empties the pool. A separate template hintView supplies
 * padding values and is rethemed together with the pooled views in applyTheme.
 */
package com.prilanor.fancykey.keybutton;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.DrawableManager;
import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manager to handle all the popup windows displayed over the keys.
 *
 */
public class PopupManager {

    /**
     * Template view that is not the content of any pooled popup; it is read only for its padding
     * and restyled by applyTheme.
     */
    private TextView hintView;

    private Context context;
    /**
     * Pool of preview windows; obtainPopup grows it one window at a time and stops adding once it
     * holds 12.
     */
    List<PreviewPopup> popups = Collections.synchronizedList(new ArrayList<PreviewPopup>(12));

    public PopupManager(Context context){

        this.context = context;
        {
            // The template takes the theme's kb_hint background and the normal font size from
            // ImeSizeManager.
            hintView = new TextView(context);
            hintView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            hintView.setGravity(Gravity.CENTER);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    ImeSizeManager.INSTANCE.getNormalFontSize());
            DrawableManager.INSTANCE.createForNinePatchBackground(hintView, "kb_hint");
            hintView.setTextColor(ThemeManager.INSTANCE.getColor("Long_Pressed_Unselected_Text_Color_Key"));

            PopupWindow hintPopup = new PopupWindow(context);
            hintPopup.setContentView(hintView);
            hintPopup.setTouchable(false);
            hintPopup.setBackgroundDrawable(null);
            hintPopup.setAnimationStyle(R.style.preview_popup_anim_style);
        }
    }

    private TextView createHintView() {
        TextView hintView = new TextView(context);
        hintView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        hintView.setGravity(Gravity.CENTER);
        // Pooled previews use a fixed 40sp text size, unlike the template.
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        DrawableManager.INSTANCE.createForNinePatchBackground(hintView, "kb_hint");
        hintView.setTextColor(ThemeManager.INSTANCE.getColor("Long_Pressed_Unselected_Text_Color_Key"));
        return hintView;
    }

    private PreviewPopup createPopup(String text, int code) {
        PreviewPopup hintPopup = new PreviewPopup(this, context, text,code);
        hintPopup.setContentView(createHintView());
        hintPopup.setTouchable(false);
        hintPopup.setBackgroundDrawable(null);
        // The show animation is left off when SharedPreferenceManager reports a low-end device.
        if (!SharedPreferenceManager.INSTANCE.getIsLowDevice()) hintPopup.setAnimationStyle(R.style.preview_popup_anim_style);
        return hintPopup;
    }

    private PopupWindow obtainPopup(int code , String text) {
        // Null or empty text yields null, so show does nothing for such keys.
        if (TextUtils.isEmpty(text)) return null;

        PreviewPopup hintPopup;
        // First choice is a window already bound to this code, showing or not, so repeated shows
        // for one key move the same window.
        for (int i = 0; i < popups.size(); i++) {
            hintPopup = popups.get(i);
            if (null != hintPopup && hintPopup.code == code) return hintPopup;
        }

        // Second choice hands a showing window with the same text, ignoring case, over to the new
        // code; "a" showing for one code and "A" requested for another share one window instead of
        // stacking two.
        for (int i = 0; i < popups.size(); i++) {
            hintPopup = popups.get(i);
            if (null != hintPopup && hintPopup.isShowing()) {
                if (text.equalsIgnoreCase(hintPopup.text)){
                    hintPopup.code = code;
                    return hintPopup;
                }
            }
        }

        // Third choice retargets any hidden window to the new text and code.
        for (int i = 0; i < popups.size(); i++) {
            hintPopup = popups.get(i);
            if (null != hintPopup && !hintPopup.isShowing()) {
                hintPopup.text = text;
                hintPopup.code = code;
                return hintPopup;
            }
        }

        // With 12 or more windows all in use, slot 0 is taken over even if it is showing, and show
        // then updates it in place.
        if (popups.size() >= 12) {
            hintPopup = popups.get(0);
            if (null != hintPopup) {
                hintPopup.text = text;
                hintPopup.code = code;
                return hintPopup;
            }
        }

        // A new window is made and appended only while the pool holds fewer than 12, or when slot
        // 0 is null.
        hintPopup = createPopup(text,code);
        hintPopup.code = code;
        popups.add(hintPopup);

        return hintPopup;
    }

    /**
     * Padding getters report the template's padding; it carries the same kb_hint background as
     * every pooled preview.
     */
    public int getPaddingLeft() {
        return hintView.getPaddingLeft();
    }

    public int getPaddingRight() {
        return hintView.getPaddingRight();
    }

    public int getPaddingTop() {
        return hintView.getPaddingTop();
    }

    public int getPaddingBottom() {
        return hintView.getPaddingBottom();
    }

    /**
     * Restyles the template and the TextView content of every pooled window, including hidden
     * ones, so reused windows pick up the current theme.
     */
    public void applyTheme() {
        DrawableManager.INSTANCE.createForNinePatchBackground(hintView, "kb_hint");
        hintView.setTextColor(ThemeManager.INSTANCE.getColor("Long_Pressed_Unselected_Text_Color_Key"));
        for (int i = 0; i < popups.size(); i++) {
            PreviewPopup hintPopup = popups.get(i);
            if (null == hintPopup || !(hintPopup.getContentView() instanceof TextView)) continue;
            TextView previewView = (TextView) hintPopup.getContentView();
            DrawableManager.INSTANCE.createForNinePatchBackground(previewView, "kb_hint");
            previewView.setTextColor(ThemeManager.INSTANCE.getColor("Long_Pressed_Unselected_Text_Color_Key"));
        }
    }

    public void show(int code, View parentView, String text, int x, int y, int width, int height) {
        PopupWindow popupWindow = obtainPopup(code, text);
        if (null != popupWindow) {
            TextView contentView = (TextView) popupWindow.getContentView();
            // Layout params can be null on a view that was never attached; then only the window
            // size set below applies.
            if (contentView.getLayoutParams() != null) {
                contentView.getLayoutParams().width = width;
                contentView.getLayoutParams().height = height;
            }
            contentView.setText(text);

            // A showing window is moved and resized in place; errors from update or showAtLocation
            // are logged rather than thrown to the caller.
            if (popupWindow.isShowing()) {
                try {
                    popupWindow.update(x, y, width, height);
                } catch (Exception e) {
                    FkLog.log(e.getLocalizedMessage());
                }
            } else {

                // A hidden window is sized before showing; without a parentView it stays hidden
                // but keeps its new text and code.
                popupWindow.setWidth(width);
                popupWindow.setHeight(height);

                if (parentView != null) {
                    try {
                        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, x, y);
                    } catch (Exception e) {
                        FkLog.log("e: " + e.getLocalizedMessage());
                    }
                }
            }
        }
    }

    /**
     * Hides every showing window bound to this code; the windows stay in the pool for reuse.
     */
    public void dismissByKey(int code) {
        for (int i = 0; i < popups.size(); i++) {
            PreviewPopup hintPopup = popups.get(i);
            if (null != hintPopup && hintPopup.code == code && hintPopup.isShowing()) hintPopup.dismiss();
        }
    }

    public void dismissAll() {
        for (int i = 0; i < popups.size(); i++) {
            PopupWindow hintPopup = popups.get(i);
            if (null != hintPopup && hintPopup.isShowing()) hintPopup.dismiss();
        }
    }

    /**
     * After release the pool is empty, so the next show creates fresh windows.
     */
    public void release() {
        dismissAll();
        popups.clear();
    }
}
