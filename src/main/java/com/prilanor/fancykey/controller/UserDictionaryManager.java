/*
 * Reads the Android system user dictionary into UserDictionary models, keeps a JSON copy in
 * preferences, and feeds word and shortcut pairs into an InputEngine. The four query methods
 * differ in the columns they read and the rows they keep: all rows or only the default locale, and
 * every row or only rows with a shortcut. Each of them ends in syncToSystemUserDictionary, which
 * replaces dics. insert adds a word the provider lacks and then refreshes through
 * queryCurrentLocaleShortCut. init must run first, because every method reads mContext.
 */
package com.prilanor.fancykey.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.UserDictionary.Words;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.core.InputEngine;
import com.prilanor.fancykey.model.UserDictionary;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public enum UserDictionaryManager {
    INSTANCE;

    private Context mContext;
    /**
     * Replaced as a whole by each sync rather than edited in place; getDics returns whichever list
     * is current.
     */
    private List<UserDictionary> dics = new ArrayList<>();

    public void init(Context context) {
        this.mContext = context;
        queryCurrentLocaleShortCut();
    }

    public List<UserDictionary> getDics() {
        return dics;
    }

    public void setDics(List<UserDictionary> list) {
        this.dics = list;
    }

    /**
     * Stores the list as JSON in preferences, then parses it back into dics. An empty list is
     * stored and applied directly, and a parse failure leaves dics as it was.
     */
    private void syncToSystemUserDictionary(List<UserDictionary> list) {
        if (!list.isEmpty()) {
            Gson gson = new Gson();
            // The TypeToken supplies the generic element type, so Gson writes and reads each
            // element as a UserDictionary.
            String userDictionaryListJson = gson.toJson(list, new UserDictionaryListType(this).getType());
            SharedPreferenceManager.INSTANCE.setUserDictionary(userDictionaryListJson);

            try {
                Gson gson1 = new Gson();
                List<UserDictionary> userDictionaryList = gson1.fromJson(userDictionaryListJson,
                        new UserDictionaryListType(this).getType());
                if (userDictionaryList != null) {
                    setDics(userDictionaryList);
                }
            } catch (Exception e) {
            }
        } else {
            SharedPreferenceManager.INSTANCE.setUserDictionary(
                    new Gson().toJson(list, new UserDictionaryListType(this).getType()));
            setDics(list);
        }
    }

    /**
     * Reads every row with all six fields. A null cursor or a failing query returns early and
     * leaves both dics and the stored JSON untouched.
     */
    public void query() {
        List<UserDictionary> list = new ArrayList<>();
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor;
        if (cr != null) {
            try {
                cursor = cr.query(Words.CONTENT_URI, null, null, null, null);
                if (cursor == null) {
                    return;
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
                return;
            }


            while (cursor.moveToNext()) {
                UserDictionary dic = new UserDictionary();
                String word = cursor.getString(cursor.getColumnIndex(Words.WORD));
                String shortcut = cursor.getString(cursor.getColumnIndex(Words.SHORTCUT));
                int _id = cursor.getInt(cursor.getColumnIndex(Words._ID));
                String appid = cursor.getString(cursor.getColumnIndex(Words.APP_ID));
                int frequency = cursor.getInt(cursor.getColumnIndex(Words.FREQUENCY));
                String locale = cursor.getString(cursor.getColumnIndex(Words.LOCALE));
                dic.setWord(word);
                dic.setShortcut(shortcut);
                dic.setId(_id);
                dic.setApp(appid);
                dic.setFrequency(frequency);
                dic.setLocale(locale);
                list.add(dic);
            }
            cursor.close();
            // An empty dictionary still syncs, which clears dics and the stored JSON.
            syncToSystemUserDictionary(list);
        }
    }

    /**
     * Like query, but keeps only rows with a non-empty shortcut.
     */
    public void queryShortCut() {
        List<UserDictionary> list = new ArrayList<>();
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor;
        if (cr != null) {
            try {
                cursor = cr.query(Words.CONTENT_URI, null, null, null, null);
                if (cursor == null) {
                    return;
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
                return;
            }

            while (cursor.moveToNext()) {
                UserDictionary dic = new UserDictionary();
                String word = cursor.getString(cursor.getColumnIndex(Words.WORD));
                String shortcut = cursor.getString(cursor.getColumnIndex(Words.SHORTCUT));
                int _id = cursor.getInt(cursor.getColumnIndex(Words._ID));
                String appid = cursor.getString(cursor.getColumnIndex(Words.APP_ID));
                int frequency = cursor.getInt(cursor.getColumnIndex(Words.FREQUENCY));
                String locale = cursor.getString(cursor.getColumnIndex(Words.LOCALE));
                // All fields are read before the check, but only rows with a shortcut become
                // entries.
                if (!TextUtils.isEmpty(shortcut)) {
                    dic.setWord(word);
                    dic.setShortcut(shortcut);
                    dic.setId(_id);
                    dic.setApp(appid);
                    dic.setFrequency(frequency);
                    dic.setLocale(locale);
                    list.add(dic);
                }

            }
            cursor.close();
            syncToSystemUserDictionary(list);
        }
    }

    /**
     * Matches rows whose locale equals Locale.getDefault().toString(), for example "en_US". Rows
     * with a null locale do not match "= ?", so words saved for all locales are left out.
     */
    public void queryCurrentLocale() {
        List<UserDictionary> list = new ArrayList<>();
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor;
        if (cr != null) {
            try {
                cursor = cr.query(Words.CONTENT_URI, new String[]{Words.WORD, Words.SHORTCUT}, Words.LOCALE + " = ?", new String[]{Locale.getDefault().toString()}, null);
                if (cursor == null) {
                    return;
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
                return;
            }
            while (cursor.moveToNext()) {
                // Only word and shortcut are projected, so id, app, frequency and locale stay
                // unset on these entries.
                UserDictionary dic = new UserDictionary();
                String word = cursor.getString(cursor.getColumnIndex(Words.WORD));
                String shortcut = cursor.getString(cursor.getColumnIndex(Words.SHORTCUT));
                dic.setWord(word);
                dic.setShortcut(shortcut);
                list.add(dic);
            }
            cursor.close();
            syncToSystemUserDictionary(list);
        }
    }

    /**
     * Current-locale rows with a shortcut only; this is the refresh that init and insert use.
     */
    public void queryCurrentLocaleShortCut() {
        List<UserDictionary> list = new ArrayList<>();
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor;
        if (cr != null) {
            try {
                cursor = cr.query(Words.CONTENT_URI, new String[]{Words.WORD, Words.SHORTCUT}, Words.LOCALE + " = ?", new String[]{Locale.getDefault().toString()}, null);
                if (cursor == null) {
                    return;
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
                return;
            }
            while (cursor.moveToNext()) {
                UserDictionary dic = new UserDictionary();
                String word = cursor.getString(cursor.getColumnIndex(Words.WORD));
                String shortcut = cursor.getString(cursor.getColumnIndex(Words.SHORTCUT));
                if (!TextUtils.isEmpty(shortcut)) {
                    dic.setWord(word);
                    dic.setShortcut(shortcut);
                    list.add(dic);
                }

            }
            cursor.close();
            syncToSystemUserDictionary(list);
        }
    }

    /**
     * Across all locales, each row with a non-empty word and shortcut is loaded into the engine.
     * For example, word "thanks" with shortcut "thx" calls setContext("thx","thanks"), while word
     * "ok" with shortcut "ok" calls commitWord("ok", true).
     */
    public void addCurrentShortCutToEngine(InputEngine engine) {
        ContentResolver cr = mContext.getContentResolver();
        if (cr != null) {
            // Unlike the query methods, this call has no try, so a provider exception reaches the
            // caller.
            Cursor cursor = cr.query(Words.CONTENT_URI, new String[]{Words.WORD, Words.SHORTCUT}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String word = cursor.getString(cursor.getColumnIndex(Words.WORD));
                    String shortcut = cursor.getString(cursor.getColumnIndex(Words.SHORTCUT));
                    if (!TextUtils.isEmpty(shortcut) && !TextUtils.isEmpty(word)) {
                        if (shortcut.equals(word)) {
                            engine.commitWord(word, true);
                        } else {
                            engine.setContext(shortcut, word);
                        }
                    }
                }
                cursor.close();
            }
        }
        // Runs even when the resolver or cursor is null, so this word is always committed with
        // false.
        engine.commitWord("FancyKey", false);
    }

    /**
     * Same as addCurrentShortCutToEngine, but limited to rows whose locale matches the default
     * locale string.
     */
    public void addCurrentLocaleShortCutToEngine(InputEngine engine) {
        ContentResolver cr = mContext.getContentResolver();
        if (cr != null) {
            Cursor cursor = cr.query(Words.CONTENT_URI, new String[]{Words.WORD, Words.SHORTCUT}, Words.LOCALE + " = ?", new String[]{Locale.getDefault().toString()}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String word = cursor.getString(cursor.getColumnIndex(Words.WORD));
                    String shortcut = cursor.getString(cursor.getColumnIndex(Words.SHORTCUT));
                    if (!TextUtils.isEmpty(shortcut) && !TextUtils.isEmpty(word)) {
                        if (shortcut.equals(word)) {
                            engine.commitWord(word, true);
                        } else {
                            engine.setContext(shortcut, word);
                        }
                    }
                }
                cursor.close();
            }
        }
        engine.commitWord("FancyKey", false);
    }

    /**
     * Looks for the word in any locale and adds it only if no row has it and the API level is 16
     * or higher, where addWord takes a shortcut and a locale.
     */
    public void insert(String word, String shortcut, int frequency, Locale locale) {
        ContentResolver cr = mContext.getContentResolver();
        if (cr != null) {
            Cursor cursor = cr.query(Words.CONTENT_URI, new String[]{Words._ID, Words.WORD}, Words.WORD + " = ?",
                    new String[]{word}, null);
            if (cursor != null) {
                if (cursor.getCount() == 0 && (Build.VERSION.SDK_INT > 15)) {
                    Words.addWord(mContext, word, frequency,
                            shortcut, locale);
                }
                cursor.close();
                // Refreshes dics whether or not a row was added; the new word appears in dics only
                // if it has a shortcut and its locale matches the default.
                queryCurrentLocaleShortCut();
            }
        }
    }

    /**
     * True when some activity on the device resolves the intent.
     */
    public boolean checkIntentAvailable(Intent intent) {
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Carries the List<UserDictionary> type, for Gson to write the list and to read it back.
     */
    static class UserDictionaryListType extends TypeToken<List<UserDictionary>> {
        final UserDictionaryManager manager;

        UserDictionaryListType(UserDictionaryManager manager) {
            super();
            this.manager = manager;
        }
    }
}
