/*
 * Builds a layout with a row of number keys above the layout from the given resource, held in one
 * key list. The number row is parsed first with fixed height so its height can serve as startY for
 * the main keys, and its keys are then put at the front of the list. updateSize depends on that
 * order and treats the first entries as number keys. The available height is split so the number
 * row gets 45/261 of it and the main rows the rest, and getHeight and getRowCount add the number
 * row back.
 */
package com.prilanor.fancykey.keybutton;

import android.content.Context;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.controller.ThemeManager;

public class NumberRowKeyboard extends KeyboardLayout {

    private KeyboardLayout numberLayout;
    private float scale = 1;

    public NumberRowKeyboard(Context context, int xmlLayoutResId, boolean fixedWidth, boolean fixedHeight) {
        // Fixed height and variable width; its keys are also put into this layout's list, so
        // resizing here moves them directly.
        numberLayout = new KeyboardLayout(context, R.xml.keyboard_number_row, false, true);
        // Must be set before loadLayout so parseKeys starts the first main row below the number
        // row.
        startY = numberLayout.getHeight();
        initialize(context, fixedWidth, fixedHeight);
        loadLayout(xmlLayoutResId);

        keys.addAll(0, numberLayout.getKeys());
        // Digit popup labels are cleared on every key, number row included.
        for (KeyInfo key : keys) {
            if (key.popupLabel.equals("0") || key.popupLabel.equals("1")
                    || key.popupLabel.equals("2") || key.popupLabel.equals("3")
                    || key.popupLabel.equals("4") || key.popupLabel.equals("5")
                    || key.popupLabel.equals("6") || key.popupLabel.equals("7")
                    || key.popupLabel.equals("8") || key.popupLabel.equals("9")) {
                key.popupLabel = "";
            }
        }
    }

    public NumberRowKeyboard(Context context, int xmlLayoutResId) {
        this(context, xmlLayoutResId, false, false);
    }

    @Override
    public void updateSize() {
        if (fixedWidth && this.fixedHeight) {
            return;
        }

        float newImeWidth = ImeSizeManager.INSTANCE.getImeWidth();
        float newOverflowHeight = ImeSizeManager.INSTANCE.getOverflowHeightWithoutEmojiRow();
        // the number row takes 45/261 of the available height
        float newNumberLayoutHeight = 45 * newOverflowHeight / 261;

        // With 522 available, the number row becomes 90 high and the main rows get 432 below it.
        if (numberLayout.getHeight() != newNumberLayoutHeight) {
            float diff = newNumberLayoutHeight - numberLayout.getHeight();
            numberLayout.setHeight(newNumberLayoutHeight);
            int i = 0;
            for (KeyInfo key : keys) {
                if (key != null) {
                    // The first entries are the number keys: they take the full row height at y 0,
                    // while all others move down by the change in row height.
                    if (i < numberLayout.getKeys().size()) {
                        key.heightFraction = newNumberLayoutHeight;
                        key.keyY = 0;
                    } else {
                        key.keyY += diff;
                    }
                    i++;
                }
            }

        }

        // The remaining height is compared with the main layout's own height, which excludes the
        // number row.
        newOverflowHeight = newOverflowHeight - newNumberLayoutHeight;

        if (newImeWidth != getWidth() || newOverflowHeight != super.getHeight()) {
            float widthDiff = 1.0f;
            float heightDiff = 1.0f;
            if (!fixedWidth) {
                widthDiff = newImeWidth / getWidth();
                imeWidth = newImeWidth;
                keyWidth *= widthDiff;
            }

            if (!this.fixedHeight) {
                heightDiff = newOverflowHeight / super.getHeight();
                overflowHeight = newOverflowHeight;
                keyHeight *= heightDiff;
            }
            int i = 0;
            for (KeyInfo key : keys) {
                if (key != null && !fixedWidth) {
                    key.widthFraction *= widthDiff;
                    key.keyX *= widthDiff;
                }
                // Number keys keep their height here; only their width and x are scaled above.
                if (i < numberLayout.getKeys().size()) {
                    i++;
                } else if (key != null && !this.fixedHeight) {
                    key.heightFraction *= heightDiff;
                    // Main keys scale relative to the bottom of the number row: with a row height
                    // of 90, a key at 190 and a ratio of 1.5 moves to (100 × 1.5) + 90 = 240.
                    key.keyY = (key.keyY - numberLayout.getHeight()) * heightDiff + numberLayout.getHeight();
                }
            }
        }

        boolean supportVariousCharKey = ThemeManager.INSTANCE.getBooolean("is_support_various_char_key");
        for (KeyInfo key : keys) {
            if (key != null) {
                key.updateLetterBackground(supportVariousCharKey);
            }
        }
    }

    @Override
    public int getRowCount() {
        return super.getRowCount() + 1;
    }

    @Override
    public float getHeight() {
        return super.getHeight() + numberLayout.getHeight();
    }

    @Override
    protected float getOverflowHeight() {
        // An overflow height of 480 yields 380 for the main rows when the layout is not
        // fixed-height.
        return super.getOverflowHeight() * 0.7916667f;
    }
}
