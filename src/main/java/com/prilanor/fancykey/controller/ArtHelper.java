/*
 * Loads emoji art from emojiart.sqlite into a map of category to items. It also keeps a
 * most-recent-first history of used art in emoji_history.sqlite, capped at HISTORY_ART_LIMIT rows.
 * init must run before getArtTypes holds data. Each database method opens its database through
 * DBManager, closes it in a finally block and logs errors instead of throwing, so callers get
 * partial or empty results on failure.
 */
package com.prilanor.fancykey.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.extension.art.ArtItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum ArtHelper {
    INSTANCE;
    /**
     * Each add trims one oldest row once the count passes this limit. With 32 rows, adding a new
     * emoji gives 33, then the smallest id is deleted, leaving 32.
     */
    private static final int HISTORY_ART_LIMIT = 32;
    /**
     * Filled by initArtData. A second init replaces the lists for known categories but never
     * removes old keys.
     */
    private Map<String, List<ArtItem>> artData = new HashMap<>();

    public void init() {
        initArtData();
    }

    public Map<String, List<ArtItem>> getArtTypes() {
        return artData;
    }

    private void initArtData() {
        SQLiteDatabase emojiArtDatabase = null;
        Cursor cursor = null;
        try {
            emojiArtDatabase = DBManager.INSTANCE.getDbByFile("emojiart.sqlite");
            if (emojiArtDatabase == null) {
                return;
            }
            // The first pass records every category with a null placeholder. The second pass only
            // overwrites existing keys, which is no structural change, so put during the keySet
            // loop does not throw ConcurrentModificationException.
            cursor = emojiArtDatabase.rawQuery("select distinct Category from EmojiArt", null);
            while (cursor.moveToNext()) {
                String category = cursor.getString(cursor.getColumnIndex("Category"));
                artData.put(category, null);
            }
            // Closed before the variable is reused. Each per-category cursor is closed in the
            // loop, and finally only closes one still open after an exception.
            cursor.close();
            for (String category : artData.keySet()) {
                cursor = emojiArtDatabase.rawQuery("select Emoji,Height from EmojiArt where Category = ?", new String[]{category});
                List<ArtItem> artItems = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String emoji = cursor.getString(cursor.getColumnIndex("Emoji"));
                    int height = cursor.getInt(cursor.getColumnIndex("Height"));
                    ArtItem item = new ArtItem();
                    item.setEmoji(emoji);
                    item.setHeight(height);
                    item.setCategory(category);
                    artItems.add(item);
                }
                artData.put(category, artItems);
                cursor.close();
            }
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (emojiArtDatabase != null) {
                    emojiArtDatabase.close();
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns history newest first by id, and history items carry no category. An empty list comes
     * back when the database is missing or fails before the first row.
     */
    public List<ArtItem> getArtHistroy() {
        SQLiteDatabase emojiHistoryDatabase = null;
        Cursor cursor = null;
        List<ArtItem> artItems = new ArrayList<>();
        try {
            emojiHistoryDatabase = DBManager.INSTANCE.getDbByFile("emoji_history.sqlite");
            if (emojiHistoryDatabase == null) {
                return artItems;
            }
            cursor = emojiHistoryDatabase.rawQuery("select Emoji,Height from EmojiArtHistory order by id desc", null);
            while (cursor.moveToNext()) {
                String emoji = cursor.getString(cursor.getColumnIndex("Emoji"));
                int height = cursor.getInt(cursor.getColumnIndex("Height"));
                ArtItem item = new ArtItem();
                item.setEmoji(emoji);
                item.setHeight(height);
                artItems.add(item);
            }
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (emojiHistoryDatabase != null) {
                    emojiHistoryDatabase.close();
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
        return artItems;
    }

    public void addArtHistory(ArtItem artItem) {
        SQLiteDatabase emojiWordsDatabase = null;
        try {
            emojiWordsDatabase = DBManager.INSTANCE.getDbByFile("emoji_history.sqlite");
            if (emojiWordsDatabase == null) {
                return;
            }
            // Removing every row with this emoji before inserting keeps one entry per emoji.
            // Trimming runs after the insert so the new row is counted.
            deleteRepeatArtHistory(artItem, emojiWordsDatabase);
            ContentValues artValues = new ContentValues();
            artValues.put("Emoji", artItem.getEmoji());
            artValues.put("Height", artItem.getHeight());
            emojiWordsDatabase.insert("EmojiArtHistory", null, artValues);
            checkArtHistory(emojiWordsDatabase);
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        } finally {
            try {
                if (emojiWordsDatabase != null) {
                    emojiWordsDatabase.close();
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
    }

    private void deleteRepeatArtHistory(ArtItem artItem, SQLiteDatabase emojiWordsDatabase) {
        // Matches on the emoji text alone, so a row with the same emoji but a different height is
        // removed too.
        emojiWordsDatabase.delete("EmojiArtHistory", "Emoji=?", new String[]{artItem.getEmoji()});
    }


    /**
     * If the count query returns no row, num stays 0 and nothing is trimmed.
     */
    private void checkArtHistory(SQLiteDatabase emojiWordsDatabase) {
        int num = 0;
        Cursor cursor = null;
        try {
            cursor = emojiWordsDatabase.rawQuery("select count(*) as cursum from EmojiArtHistory", null);
            if (cursor.moveToFirst()) {
                num = cursor.getInt(cursor.getColumnIndex("cursum"));
            }
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                FkLog.log("EmojiArtHistory cursor close.");
            }
        }
        if (num > HISTORY_ART_LIMIT) {
            deletexpireArtHistory(emojiWordsDatabase);
        }
    }

    private void deletexpireArtHistory(SQLiteDatabase emojiWordsDatabase) {
        // Deletes only one row per call, the one with the smallest id.
        emojiWordsDatabase.delete("EmojiArtHistory", "id=?", new String[]{String.valueOf(getMinidArtHistory(emojiWordsDatabase))});
    }

    /**
     * Only called when the count exceeds the limit, so the table is not empty and min(id) is a
     * real id.
     */
    private int getMinidArtHistory(SQLiteDatabase emojiWordsDatabase) {
        int id = 0;
        Cursor cursor = null;
        try {
            cursor = emojiWordsDatabase.rawQuery("select min(id) minid from EmojiArtHistory", null);
            if (cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("minid"));
            }
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                FkLog.log("EmojiArtHistory cursor close.");
            }
        }
        return id;
    }


}
