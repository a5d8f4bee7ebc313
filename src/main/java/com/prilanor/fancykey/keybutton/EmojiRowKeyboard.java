/*
 * Puts a row of emoji keys above another keyboard layout and presents both as one layout. The
 * constructor fills each emoji key's label and popup text from EmojiHelper's row list by position,
 * then pushes every base key down by the emoji row height. The same fill runs again in onComplete
 * when EmojiHelper reports a history change, which also raises the changed flag read through
 * consumeChanged. Key lists put the emoji keys first. Most other queries go straight to the base
 * layout, while height and row count add the emoji row.
 */
package com.prilanor.fancykey.keybutton;

import android.content.Context;

import com.prilanor.fancykey.controller.ActionCallback;
import com.prilanor.fancykey.controller.EmojiHelper;
import com.prilanor.fancykey.controller.ImeSizeManager;

import java.util.ArrayList;
import java.util.List;

public class EmojiRowKeyboard extends KeyboardLayout implements ActionCallback {

    private KeyboardLayout emojiLayout;
    private KeyboardLayout baseLayout;

    public EmojiRowKeyboard(int xmlLayoutResId, Context context, KeyboardLayout baseLayout) {
        emojiLayout = new KeyboardLayout(context, xmlLayoutResId, true, false);
        this.baseLayout = baseLayout;
        // The list is read by index, so it needs at least one entry per emoji key.
        List<String> emojiRowEmojis = EmojiHelper.INSTANCE.getEmojiRowEmojis();
        int i = 0;
        for (KeyInfo k : emojiLayout.keys) {
            k.label = emojiRowEmojis.get(i);
            k.popupText = emojiRowEmojis.get(i);
            ++i;
        }
        // Moves the base keys below the emoji row; updateSize and getHeight rely on this fixed
        // offset.
        baseLayout.offsetKeys(0f, ImeSizeManager.INSTANCE.getEmojiRowHeight());
        EmojiHelper.INSTANCE.setEmojiHistoryChangeListener(this); //把这个类注册到监听
    }

    @Override
    public void updateSize() {
        for(KeyInfo key : emojiLayout.keys){
            key.heightFraction = ImeSizeManager.INSTANCE.getEmojiRowHeight();
        }
        // Base scaling multiplies keyY, so the emoji offset is removed first and restored after,
        // keeping it unscaled: with a 40 offset, a key at 140 and a 1.5 ratio ends at (100 × 1.5)
        // + 40 = 190, not 210.
        baseLayout.offsetKeys(0, -ImeSizeManager.INSTANCE.getEmojiRowHeight());
        baseLayout.updateSize();
        baseLayout.offsetKeys(0, ImeSizeManager.INSTANCE.getEmojiRowHeight());
    }

    @Override
    public void onComplete() {
        List<String> emojiRowEmojis = EmojiHelper.INSTANCE.getEmojiRowEmojis();
        int i = 0;

        for (KeyInfo k : emojiLayout.keys) {
            k.label = emojiRowEmojis.get(i);
            k.popupText = emojiRowEmojis.get(i);
            ++i;
        }
        // Lets the next consumeChanged call see that the emoji labels were replaced.
        changed = true;
    }

    @Override
    public void offsetKeys(float x, float y) {
        baseLayout.offsetKeys(x, y);
        emojiLayout.offsetKeys(x, y);
    }

    @Override
    public List<KeyInfo> getKeys() {
        List<KeyInfo> list = new ArrayList<KeyInfo>();
        // Emoji keys come ahead of the base keys.
        list.addAll(emojiLayout.getKeys());
        list.addAll(baseLayout.getKeys());
        return list;
    }

    @Override
    public KeyInfo[] toKeyArray() {
        List<KeyInfo> list = getKeys();
        return list.toArray(new KeyInfo[list.size()]);
    }

    @Override
    public boolean languageKeyOutOfDate() {
        return baseLayout.languageKeyOutOfDate();
    }

    @Override
    public void localizeLabels() {
        baseLayout.localizeLabels();
    }

    @Override
    public float getHeight() {
        return baseLayout.getHeight() + ImeSizeManager.INSTANCE.getEmojiRowHeight();
    }

    @Override
    public float getWidth() {
        return baseLayout.getWidth();
    }

    @Override
    public void setShiftState(boolean isShifted) {
        baseLayout.setShiftState(isShifted);
    }

    @Override
    public void setHidden(boolean hidden) {
        baseLayout.setHidden(hidden);
    }

    @Override
    public int getRowCount() {
        return baseLayout.getRowCount() + 1;
    }

    @Override
    public float getKeyHeight() {
        return baseLayout.getKeyHeight();
    }

    @Override
    public float getKeyWidth() {
        return baseLayout.getKeyWidth();
    }

    @Override
    public KeyInfo getSpaceKey() {
        return baseLayout.getSpaceKey();
    }

    @Override
    public boolean isUpperLayoutAvailable() {
        return baseLayout.isUpperLayoutAvailable();
    }

    @Override
    public String getUpperLayoutName() {
        return baseLayout == null ? null : baseLayout.getUpperLayoutName();
    }

    @Override
    public boolean hasHints() {
        return baseLayout.hasHints();
    }

    @Override
    public boolean usesLargeKeys() {
        return baseLayout.usesLargeKeys();
    }

    @Override
    public KeyInfo findKey(String popupText) {
        KeyInfo k = baseLayout.findKey(popupText);
        // The base layout is searched first, so an emoji whose popup text matches a base key is
        // not returned.
        return k == null ? emojiLayout.findKey(popupText) : k;
    }

}
