/*
 * Rewrites text character by character using a per-font substitution map read from the FONTSMAP
 * table of fonts.sqlite. Only one font's map is cached at a time, and currentLoadedFont records
 * its code; -1 means no translation. setFont, restoreFontTranslation and disableFontTranslation
 * change that cache, and the public transFont reads it. A single StringBuilder is reused by every
 * translation.
 */
package com.prilanor.fancykey.controller;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.prilanor.fancykey.extension.font.FontItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字体切换.
 */
public enum FontHelper {
    INSTANCE;

    // 字体映射表
    private Map<String, String> sFontMap = new HashMap<>();
    private int currentLoadedFont = -1;

    private StringBuilder sb = new StringBuilder();

    /**
     * Lists fonts ordered by CODE. Below API 21 only rows with ENABLED equal to 1 are listed,
     * while newer versions also include rows with larger ENABLED values. The list is empty when
     * the database is unavailable.
     */
    public List<FontItem> getFonts() {
        List<FontItem> list = new ArrayList<>();
        SQLiteDatabase db = DBManager.INSTANCE.getDbByFile("fonts.sqlite");
        if (db != null) {
            Cursor cursor;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // API 21以下只列出ENABLED=1的字体
                cursor = db.rawQuery("select CODE,NAME from FONTSMAP where ENABLED=? order by CODE asc", new String[]{"1"});
            } else {
                cursor = db.rawQuery("select CODE,NAME from FONTSMAP where ENABLED>=? order by CODE asc", new String[]{"1"});
            }
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int code = cursor.getInt(cursor.getColumnIndex("CODE"));
                        String name = cursor.getString(cursor.getColumnIndex("NAME"));
                        FontItem font = new FontItem();
                        font.setFontCode(code);
                        font.setFontName(name);
                        list.add(font);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }

    /**
     * 预处理字体映射表
     *
     * @param fontCode 字体代码
     */
    private void cacheFontMap(int fontCode) {
        if (-1 != fontCode) {
            // The map is reloaded only when the code differs from the cached one. If no row
            // matches, both the map and currentLoadedFont stay as they were.
            if (fontCode != currentLoadedFont) {
                SQLiteDatabase db = DBManager.INSTANCE.getDbByFile("fonts.sqlite");
                if (db != null) {
                    Cursor cursor = db.rawQuery("select MAP from FONTSMAP where CODE=?", new String[]{String.valueOf(fontCode)});
                    if (cursor.moveToFirst()) {
                        sFontMap = parseMapString(cursor.getString(cursor.getColumnIndex("MAP")));
                        currentLoadedFont = fontCode;
                    }
                    cursor.close();
                    db.close();
                }
            }

        } else {
            // Code -1 empties the map, so the public transFont then returns its input unchanged.
            if (fontCode != currentLoadedFont) {
                sFontMap = new HashMap<>();
                currentLoadedFont = -1;
            }
        }

    }

    /**
     * 将JSON字符串转为字典
     *
     * @param szMap 字符串
     * @return 字典
     */
    private Map<String, String> parseMapString(String szMap) {
        Map<String, String> objMap = new HashMap<>();
        // Expects text shaped like {"a":"x","b":"y"}. The outer braces are dropped, the pairs are
        // split on commas and then on colons, and one character is trimmed from each end of the
        // key and the value, so "a":"x" maps a to x.
        String[] pairList = szMap.substring(1, szMap.length() - 1).split(",");
        for (String pair : pairList) {
            String[] pairInfo = pair.split(":");
            objMap.put(pairInfo[0].substring(1, pairInfo[0].length() - 1),
                    pairInfo[1].substring(1, pairInfo[1].length() - 1));
        }

        return objMap;
    }

    private String transFont(String szMessage, Map<String, String> fontMap) {
        String szTransMessage;
        if (szMessage == null) {
            szTransMessage = "";
        } else {
            // The shared builder still holds the previous result, so it is emptied first.
            // Characters without a mapping are copied unchanged.
            sb.delete(0, sb.length());
            for (char c : szMessage.toCharArray()) {
                String szChar = fontMap.get(String.valueOf(c));
                sb.append(szChar != null ? szChar : c);
            }
            szTransMessage = sb.toString();
        }
        return szTransMessage;
    }

    public String transFont(String szMessage) {
        // With an empty map the input is returned as is, so null stays null here. A non-empty map
        // turns null into "".
        if (!sFontMap.isEmpty()) {
            return transFont(szMessage, sFontMap);
        }
        return szMessage;
    }

    public void setFont(int fontCode) {
        // The map is refreshed before the code is saved, so a missing row still saves the new code
        // while the old map stays active.
        cacheFontMap(fontCode);
        SharedPreferenceManager.INSTANCE.setFontCode(fontCode);
    }

    public void restoreFontTranslation() {
        // Reloads the map for the saved font code, for example after disableFontTranslation
        // cleared it.
        cacheFontMap(SharedPreferenceManager.INSTANCE.getFontCode());
    }

    public void disableFontTranslation() {
        cacheFontMap(-1);
    }
}
