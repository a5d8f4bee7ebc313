/*
 * Loads emoji category lists and emoji tag lists from raw text resources into two in-memory maps,
 * then answers lookups against them. It also keeps a most-recent-first emoji history in the
 * EmojiHistory table of emoji_history.sqlite, capped by row count, and calls registered callbacks
 * after each addition. The maps stay empty until init runs, so lookups that follow it see the
 * loaded data, and the reload event is posted only once both maps are filled. The tag resource is
 * read before the category resource.
 */
package com.prilanor.fancykey.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.BaseConstant;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.EmojiReloadEvent;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum EmojiHelper {
    INSTANCE;


    public static final String EMOJI_ANDROIDL_DIR = "emoji_L";
    public static final String EMOJI_ANDROIDL_DOWNLOAD_URL = "http://cdn.keyboard-app.example/emoji/emoji_ard_L_2.zip";

    public static final String EMOJI_CLASSIC_DIR = "emoji";
    public static final String EMOJI_CLASSIC_DOWNLOAD_URL = "http://cdn.keyboard-app.example/emoji/emoji_classic_3.zip";


    public static final String EMOJI_TWITTER_DIR = "emoji_tw";
    public static final String EMOJI_TWITTER_DOWNLOAD_URL = "http://cdn.keyboard-app.example/emoji/emoji_twitter.zip";

    public static final String EMOJI_ONE_DIR = "emoji_one";
    public static final String EMOJI_ONE_URL = "http://cdn.keyboard-app.example/emoji/emoji_one.zip";

    /** The emoji style (SharedPreferenceManager.getEmojiStyle) that draws with the system font. */
    public static final int EMOJI_FROM_SYSTEM = 1;

    /**
     * Callbacks are held weakly, so registering does not keep a listener alive. The list is
     * created on the first registration, and entries whose referent is gone are skipped but not
     * removed.
     */
    List<WeakReference<ActionCallback>> listeners;
    /**
     * Category keys whose members count as emoticons in checkIsEmoticon.
     */
    private String[] emoticonCategoryList = {"happy", "sad", "face", "action", "animal"};

    /**
     * Fills both maps before posting EmojiReloadEvent(true) on the default EventBus, so
     * subscribers reload against populated data. Loading uses put, so a repeated call overwrites
     * keys present in the new files and keeps any others.
     */
    public void init() {
        initEmojiData();
        EventBus.getDefault().post(new EmojiReloadEvent(true));
    }

    private Map<String, List<String>> emojiData = new HashMap<>(); // 表情分类
    private Map<String, List<String>> emojiTagData = new HashMap<>(); // 表情Tag

    public Map<String, List<String>> getEmojiTypes() {
        return emojiData;
    }

    public List<String> getEmojisByTag(String tag) {
        // Lookup is by the lower-cased tag, so only lower-case keys from the tag file can match.
        // The tag must be non-null, and an unknown tag returns null.
        tag = tag.toLowerCase();
        return emojiTagData.get(tag);
    }

    /**
     * Scans every tag list, so the result can hold several tags. Their order follows HashMap
     * iteration and is unspecified, and the list is empty when no tag contains the emoji.
     */
    public List<String> getTagsByEmoji(String emoji) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : emojiTagData.entrySet()) {
            if (entry.getValue().contains(emoji)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * Returns the first category in HashMap iteration order whose list contains the emoji, or null
     * when none does.
     */
    public String getCategoryByEmoji(String emoji) {
        for (Map.Entry<String, List<String>> entry : emojiData.entrySet()) {
            if (entry.getValue().contains(emoji)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void initEmojiData() {
        Context mContext = FancyApplication.context;
        int[] raw = {R.raw.category0, R.raw.category1, R.raw.category2, R.raw.category3, R.raw.category4};
        int[] rawTag = {R.raw.tag0, R.raw.tag1, R.raw.tag2, R.raw.tag3, R.raw.tag4};
        // Defaults to the last resource pair, index 4. For emoji style 1 or 2 the saved emoji
        // level picks the pair instead, capped at 4; for example, level 7 gives 4.
        int idx = raw.length - 1;
        if (SharedPreferenceManager.INSTANCE.getEmojiStyle() == 1
                || SharedPreferenceManager.INSTANCE.getEmojiStyle() == 2) {
            idx = SharedPreferenceManager.INSTANCE.getEmojiLevel();
            if (idx > raw.length - 1) {
                idx = raw.length - 1;
            }
        }
        try {
            BufferedReader readerTag = new BufferedReader(new InputStreamReader(mContext.getResources().openRawResource(rawTag[idx])));
            String line;
            while ((line = readerTag.readLine()) != null) {
                // Each line has the form key%item%item..., so "smile%A%B" stores key "smile" with
                // [A, B]. A line without a % has only one field and is skipped.
                String[] split = line.split("%");
                List<String> list = Arrays.asList(split);
                // 保存一些数据
                if (list.size() < 2) {
                    continue;
                }
                // Tag lists are sublist views of the fixed-size array list, so they cannot grow,
                // unlike the category lists copied into an ArrayList below.
                emojiTagData.put(list.get(0), list.subList(1, list.size()));
            }
            readerTag.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getResources().openRawResource(raw[idx])));
            while ((line = reader.readLine()) != null) {
                String[] split = line.split("%");
                List<String> list = Arrays.asList(split);
                // 保存一些数据
                if (list.size() < 2) {
                    continue;
                }
                emojiData.put(list.get(0), new ArrayList<>(list.subList(1, list.size())));
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects up to 10 history entries that are not emoticons, newest first. If fewer are found,
     * the list is topped up from the face category, leaving out those already present. For
     * example, 3 history hits are followed by the first 7 remaining face emojis.
     */
    public List<String> getEmojiRowEmojis() {
        List<String> emojiHistroy = getEmojiHistroy();

        List<String> nonEmoticonEmoji = new ArrayList<>();
        for (String s : emojiHistroy) {
            if (!checkIsEmoticon(s)) {
                nonEmoticonEmoji.add(s);
            }
            if (nonEmoticonEmoji.size() >= 10) {
                break;
            }
        }
        if (nonEmoticonEmoji.size() < 10) {
            List<String> faceEmoji = new ArrayList<>(emojiData.get(BaseConstant.EmojiCategory.EMOJI_FACE.getName()));
            faceEmoji.removeAll(nonEmoticonEmoji);
            nonEmoticonEmoji.addAll(faceEmoji.subList(0, 10 - nonEmoticonEmoji.size()));
        }
        return nonEmoticonEmoji;
    }


    /**
     * Newest first, because rows are read by descending id. The list is empty when the database is
     * unavailable, and the cursor and database are closed on every call.
     */
    public List<String> getEmojiHistroy() {
        List<String> emojiHisList = new ArrayList<>();
        SQLiteDatabase readHisDb = DBManager.INSTANCE.getDbByFile("emoji_history.sqlite");
        if (readHisDb != null) {
            Cursor cursor = readHisDb.rawQuery("select Emoji from EmojiHistory order by id desc", null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        emojiHisList.add(cursor.getString(cursor.getColumnIndex("Emoji")));
                    }
                } catch (Exception e) {
                    FkLog.log(e.getLocalizedMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                }
            }
            readHisDb.close();
        }
        return emojiHisList;
    }

    public void addEmojiHistory(String emoji) {
        SQLiteDatabase writeHisDb = DBManager.INSTANCE.getDbByFile("emoji_history.sqlite");
        if (writeHisDb != null) {
            // Deleting any earlier copy before the insert means each emoji appears at most once,
            // and reusing an emoji moves it to the newest id.
            deleteRepeatEmojiHistory(emoji, writeHisDb);
            ContentValues value = new ContentValues();
            value.put("Emoji", emoji);
            writeHisDb.insert("EmojiHistory", null, value);
            checkEmojiHistory(writeHisDb);
            writeHisDb.close();
            // Callbacks run after the database has been closed, so a callback that rereads the
            // history sees the new row.
            if (listeners != null) {
                for (WeakReference<ActionCallback> listener : listeners) {
                    if (listener.get() != null) {
                        listener.get().onComplete();
                    }
                }
            }
        }
    }

    private void deleteRepeatEmojiHistory(String emoji, SQLiteDatabase writeHisDb) {
        writeHisDb.delete("EmojiHistory", "Emoji=?", new String[]{emoji});
    }

    private static final int HISTORY_EMOJI_LIMIT = 256;

    /**
     * Removes at most one row per call, the one with the smallest id, and only when the count
     * exceeds 256. Each add inserts one row, so 257 rows drop back to 256.
     */
    private void checkEmojiHistory(SQLiteDatabase writeHisDb) {
        int emojiCout = 0;
        Cursor cursorCount = writeHisDb.rawQuery("select count(*) as cursum from EmojiHistory", null);
        if (cursorCount != null) {
            try {
                if (cursorCount.moveToFirst()) {
                    emojiCout = cursorCount.getInt(cursorCount.getColumnIndex("cursum"));
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            } finally {
                cursorCount.close();
            }
        }
        if (emojiCout > HISTORY_EMOJI_LIMIT) {
            deletexpireEmojiHistory(writeHisDb);
        }
    }

    private void deletexpireEmojiHistory(SQLiteDatabase writeHisDb) {
        writeHisDb.delete("EmojiHistory", "id=?", new String[]{getMinidEmojiHistory(writeHisDb) + ""});
    }

    /**
     * Returns 0 when the query yields no row or throws.
     */
    private int getMinidEmojiHistory(SQLiteDatabase writeHisDb) {
        int id = 0;
        Cursor cursorId = writeHisDb.rawQuery("select min(id) minid from EmojiHistory", null);
        if (cursorId != null) {
            try {
                if (cursorId.moveToFirst()) {
                    id = cursorId.getInt(cursorId.getColumnIndex("minid"));
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            } finally {
                cursorId.close();
            }
        }
        return id;
    }


    public void setEmojiHistoryChangeListener(ActionCallback actionCallback) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(new WeakReference<>(actionCallback));
    }

    /**
     * True when the emoji belongs to any of the emoticon categories in emoticonCategoryList. It
     * also returns true when emojiData is null.
     */
    public boolean checkIsEmoticon(String emoji) {
        if (emojiData != null) {
            for (String s : emoticonCategoryList) {
                if (emojiData.get(s).contains(emoji)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

}
