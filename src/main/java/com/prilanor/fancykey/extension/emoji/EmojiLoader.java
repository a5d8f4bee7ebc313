/*
 * Fills the panel's shared emojisByCategory map from EmojiHelper, one entry per category, and runs
 * as a Callable whose result is always null. The face list may first get the "EMOJI_TIP" marker
 * appended, which EmojiAdapter shows as a tip card and removes once dismissed. Nothing here
 * refreshes a view. The map is complete only when call returns, so readers of it must run
 * afterwards.
 */
package com.prilanor.fancykey.extension.emoji;

import android.os.Build;

import com.prilanor.fancykey.BaseConstant;
import com.prilanor.fancykey.controller.EmojiHelper;
import com.prilanor.fancykey.controller.SharedPreferenceManager;

import java.util.List;
import java.util.concurrent.Callable;

class EmojiLoader implements Callable {

    final EmojiView panel;

    EmojiLoader(EmojiView panel) {
        this.panel = panel;
    }

    /**
     * Raw Callable: call hands back the Void result of loadEmojis, which is always null.
     */
    @Override
    public Object call() {

        return loadEmojis();
    }

    public Void loadEmojis() {

        // The face list must be non-null, because the tip check below calls isEmpty and get on it.
        List<String> emojis = EmojiHelper.INSTANCE.getEmojiTypes().get(
                BaseConstant.EmojiCategory.EMOJI_FACE.getName());

        // The tip is added only below API 23, only until hasShowEmojiTip reports it as shown, and
        // only to a non-empty list. The last-element check keeps repeated loads from stacking a
        // second marker.
        if (Build.VERSION.SDK_INT < 23 && !SharedPreferenceManager.INSTANCE.hasShowEmojiTip()
                && !emojis.isEmpty() &&
                !"EMOJI_TIP".equals(emojis.get(emojis.size() - 1))) {
            emojis.add("EMOJI_TIP");
        }

        // The face list is stored after the marker step, so the map holds the marked list.
        panel.emojisByCategory.put(BaseConstant.EmojiCategory.EMOJI_FACE.getName(),
                emojis);
        // History comes from its own getter rather than from getEmojiTypes.
        panel.emojisByCategory.put(BaseConstant.EmojiCategory.HISTORY.getName(),
                EmojiHelper.INSTANCE.getEmojiHistroy());
        // Each remaining entry stores whatever getEmojiTypes returns for that name unchanged, with
        // no null or empty check.
        panel.emojisByCategory.put(BaseConstant.EmojiCategory.PEOPLE.getName(),
                EmojiHelper.INSTANCE.getEmojiTypes().get(
                        BaseConstant.EmojiCategory.PEOPLE.getName()));
        panel.emojisByCategory.put(BaseConstant.EmojiCategory.HAND.getName(),
                EmojiHelper.INSTANCE.getEmojiTypes().get(
                        BaseConstant.EmojiCategory.HAND.getName()));
        panel.emojisByCategory.put(BaseConstant.EmojiCategory.NATURE.getName(),
                EmojiHelper.INSTANCE.getEmojiTypes().get(
                        BaseConstant.EmojiCategory.NATURE.getName()));
        panel.emojisByCategory.put(BaseConstant.EmojiCategory.OBJECT.getName(),
                EmojiHelper.INSTANCE.getEmojiTypes().get(
                        BaseConstant.EmojiCategory.OBJECT.getName()));
        panel.emojisByCategory.put(BaseConstant.EmojiCategory.PLACE.getName(),
                EmojiHelper.INSTANCE.getEmojiTypes().get(
                        BaseConstant.EmojiCategory.PLACE.getName()));
        panel.emojisByCategory.put(BaseConstant.EmojiCategory.SYMBOL.getName(),
                EmojiHelper.INSTANCE.getEmojiTypes().get(
                        BaseConstant.EmojiCategory.SYMBOL.getName()));
        panel.emojisByCategory.put(BaseConstant.EmojiCategory.FOOD.getName(),
                EmojiHelper.INSTANCE.getEmojiTypes().get(
                        BaseConstant.EmojiCategory.FOOD.getName()));
        panel.emojisByCategory.put(BaseConstant.EmojiCategory.ACTIVITY.getName(),
                EmojiHelper.INSTANCE.getEmojiTypes().get(
                        BaseConstant.EmojiCategory.ACTIVITY.getName()));
        panel.emojisByCategory.put(BaseConstant.EmojiCategory.FLAGS.getName(),
                EmojiHelper.INSTANCE.getEmojiTypes().get(
                        BaseConstant.EmojiCategory.FLAGS.getName()));

        panel.emojisByCategory.put(BaseConstant.EmojiCategory.HAPPY.getName(),
                EmojiHelper.INSTANCE.getEmojiTypes().get(
                        BaseConstant.EmojiCategory.HAPPY.getName()));
        panel.emojisByCategory.put(BaseConstant.EmojiCategory.SAD.getName(),
                EmojiHelper.INSTANCE.getEmojiTypes().get(
                        BaseConstant.EmojiCategory.SAD.getName()));
        panel.emojisByCategory.put(BaseConstant.EmojiCategory.FACE.getName(),
                EmojiHelper.INSTANCE.getEmojiTypes().get(
                        BaseConstant.EmojiCategory.FACE.getName()));
        panel.emojisByCategory.put(BaseConstant.EmojiCategory.ACTION.getName(),
                EmojiHelper.INSTANCE.getEmojiTypes().get(
                        BaseConstant.EmojiCategory.ACTION.getName()));
        panel.emojisByCategory.put(BaseConstant.EmojiCategory.ANIMAL.getName(),
                EmojiHelper.INSTANCE.getEmojiTypes().get(
                        BaseConstant.EmojiCategory.ANIMAL.getName()));

        return null;
    }

}
