package com.prilanor.fancykey.extension;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.DrawableManager;
import com.prilanor.fancykey.keybutton.KeyInfo;
import com.prilanor.fancykey.view.LRKeyboardView;

import host.ImeHost;

import java.time.Duration;

/** The user's touches on the keyboard's window, for the panel tests. */
final class Touch {
    private Touch() {
    }

    /** Taps cell {@code index} of the bar's tabs (cells as wide as the tab icons drawn at bar height). */
    static void tab(ImeHost ime, int index) {
        ime.frame();
        View bar = ime.service.getToolsController().getRootLayout().findViewById(R.id.fancyTabBar);
        Drawable icon = DrawableManager.INSTANCE.createStateListDrawable("menu_btn_keyboard_selected", "menu_btn_keyboard");
        float cell = (float) bar.getHeight() * icon.getIntrinsicWidth() / icon.getIntrinsicHeight();
        tap(bar, (index + 0.5f) * cell, bar.getHeight() / 2f);
        ime.frame();
    }

    /** Down and up at (x, y) of the view. */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        send(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        send(view, t, t + 50, MotionEvent.ACTION_UP, x, y);
        ImeHost.idle();
    }

    /** A finger drawn slowly up (dy < 0) or down the middle of the view. */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy < 0 ? view.getHeight() - 1 : 1;
        send(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            send(view, t, t + step * 100, MotionEvent.ACTION_MOVE, x, y + dy * step / 10);
        }
        send(view, t, t + 1500, MotionEvent.ACTION_UP, x, y + dy);
        ImeHost.idle();
    }

    /** Taps the middle of the view. */
    static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Taps the key with this label on the keyboard, through the view stacked over it. */
    static void key(ImeHost ime, String label) {
        KeyInfo key = find(ime, label);
        tap(surface(ime), key.keyX + key.widthFraction / 2, key.keyY + key.heightFraction / 2);
    }

    /** Holds the key with this label down for the given time, then lifts. */
    static void hold(ImeHost ime, String label, long millis) {
        KeyInfo key = find(ime, label);
        View surface = surface(ime);
        float x = key.keyX + key.widthFraction / 2;
        float y = key.keyY + key.heightFraction / 2;
        long down = SystemClock.uptimeMillis();
        send(surface, down, down, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        send(surface, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
        ImeHost.idle();
    }

    /** A finger down on the first key, moved over the others and lifted on the last, after whileDown. */
    static void swipe(ImeHost ime, Runnable whileDown, String... labels) {
        View surface = surface(ime);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < labels.length; i++) {
            KeyInfo key = find(ime, labels[i]);
            float x = key.keyX + key.widthFraction / 2;
            float y = key.keyY + key.heightFraction / 2;
            if (i == 0) {
                send(surface, down, down, MotionEvent.ACTION_DOWN, x, y);
            } else {
                KeyInfo from = find(ime, labels[i - 1]);
                float fx = from.keyX + from.widthFraction / 2;
                float fy = from.keyY + from.heightFraction / 2;
                for (int step = 1; step <= 4; step++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    send(surface, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                            fx + (x - fx) * step / 4, fy + (y - fy) * step / 4);
                }
            }
            if (i == labels.length - 1) {
                whileDown.run();
                send(surface, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
            }
        }
        ImeHost.idle();
    }

    /** The top view of the keyboard's stack (MultiView's last child), which takes every touch. */
    static View surface(ImeHost ime) {
        ViewGroup multi = ime.service.getMultiView();
        return multi.getChildAt(multi.getChildCount() - 1);
    }

    /** The first view of this type that is on screen under root. */
    static <T extends View> T shown(View root, Class<T> type) {
        if (!root.isShown() || !root.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = shown(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the list as the user does until a text view showing this text is on screen. */
    static View item(RecyclerView list, String text) {
        for (int i = 0; i < 20; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                View found = withText(list.getChildAt(c), text);
                if (found != null && found.getGlobalVisibleRect(new Rect())) {
                    return found;
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
            ImeHost.idle();
        }
        throw new AssertionError("no item " + text);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The labels of the keyboard's keys, row by row. */
    static java.util.List<String> keys(ImeHost ime) {
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (KeyInfo key : ime.service.getKeyboardController().getKeyboardView().getKeyboard().getKeys()) {
            labels.add(key.label.toString());
        }
        return labels;
    }

    static KeyInfo find(ImeHost ime, String label) {
        LRKeyboardView view = ime.service.getKeyboardController().getKeyboardView();
        for (KeyInfo key : view.getKeyboard().getKeys()) {
            if (label.contentEquals(key.label)) {
                return key;
            }
        }
        throw new AssertionError("no key " + label);
    }

    private static void send(View view, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
