/*
 * Enum singleton that prepares the app's SQLite files at startup and holds the main FinalDb
 * handle. init must run first: it stores the Context that the file helpers resolve paths with,
 * creates the db directory, and copies the bundled raw databases into the app's database folder
 * when needed. It also moves emoji-art history into its own file, initializes the emoji and art
 * helpers, and finally opens "fancykey.db" with upgrade as its migration hook. copyRawToStorage,
 * getDbFile and getDbByFile are the shared helpers that every copy step builds on.
 */
package com.prilanor.fancykey.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fancykey.emoji.keyboard.korean.R;
import com.parse.ParseUser;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.AppConstants;

import net.tsz.afinal.FinalDb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public enum DBManager {
    INSTANCE;

    /**
     * Stays null until init reaches FinalDb.create; save skips a null handle, and findAll falls
     * back to its empty list through the catch.
     */
    private FinalDb db;
    private Context mContext;

    public void init(Context context) {
        mContext = context;

        long startTime = System.currentTimeMillis();

        // Derived from rootDir, so rootDir must already be set; a rootDir of "/x/" gives "/x/db/".
        AppConstants.dbDirPath = AppConstants.rootDir + "db/";
        File dir = new File(AppConstants.dbDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // History kept in an existing art file is copied out before that file can be replaced.
        if (!isHistoryFileExist() && mContext.getDatabasePath("emojiart.sqlite").exists()) {
            // Copying the bundled history file first gives copyHistory a table to insert into, and
            // makes isHistoryFileExist true so the block at 47 is skipped.
            copyRawToStorage(R.raw.emoji_history, "emoji_history.sqlite");
            copyHistory();
        }

        copyRawToStorageIfNeeded();

        // Covers installs that had no art file before; copyHistory then reads whatever
        // emojiart.sqlite copyRawToStorageIfNeeded has just left in place.
        if (!isHistoryFileExist()) {
            copyRawToStorage(R.raw.emoji_history, "emoji_history.sqlite");
            copyHistory();
        }

        EmojiHelper.INSTANCE.init();
        ArtHelper.INSTANCE.init();

        // Schema version 16 is passed in; the listener only forwards the stored old version to
        // upgrade.
        db = FinalDb.create(mContext, "fancykey.db", false, 16, new FinalDb.DbUpdateListener() {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                upgrade(db, oldVersion);
            }
        });

        long endTime = System.currentTimeMillis();
        FkLog.debug("DBManager createDB:" + (endTime-startTime));
    }

    final void upgrade(SQLiteDatabase db, int oldVersion) {
        // 从旧版本开始逐步执行后续所有版本的升级语句
        switch (oldVersion) {
            case 5:
                try {
                    db.execSQL("ALTER TABLE 'ParseAsset' ADD COLUMN 'sound' TEXT;");
                    db.execSQL("ALTER TABLE 'Theme' ADD COLUMN 'extraInfo' TEXT;");
                } catch (Exception e) {
                    FkLog.debug(e.getLocalizedMessage());
                }
            case 6:
                try {
                    db.execSQL("ALTER TABLE 'ParseAsset' ADD COLUMN 'tapFx' TEXT;");
                } catch (Exception e) {FkLog.debug(e.getLocalizedMessage());}
            case 7:
                try {
                    db.execSQL("ALTER TABLE 'ParseAsset' ADD COLUMN 'shareCount' INTEGER;");
                } catch (Exception e) {FkLog.debug(e.getLocalizedMessage());}
            case 8:
                try {
                    db.execSQL("ALTER TABLE 'ParseAsset' ADD COLUMN 'vipType' TEXT;");
                } catch (Exception e) {FkLog.debug(e.getLocalizedMessage());}
            case 9:
                try {
                    db.execSQL("ALTER TABLE 'Theme' ADD COLUMN 'packageSize' TEXT;");
                } catch (Exception e) {FkLog.debug(e.getLocalizedMessage());}
            case 10:
                try {
                    db.execSQL("ALTER TABLE 'ParseAsset' ADD COLUMN 'swipe' TEXT;");
                } catch (Exception e) {FkLog.debug(e.getLocalizedMessage());}
            case 11:
                try {
                    db.execSQL("ALTER TABLE 'Task' ADD COLUMN 'type' TEXT;");
                } catch (Exception e) {FkLog.debug(e.getLocalizedMessage());}
            case 12:

            case 13:

            case 14:

            case 15:
                try {
                    db.execSQL("ALTER TABLE 'ParseAsset' ADD COLUMN 'chestBeginTime' TEXT;");
                } catch (Exception e) {FkLog.debug(e.getLocalizedMessage());}
                break;
            default:
                break;
        }

        // The three DROPs share one try, so if the first fails the other two are not attempted.
        if (oldVersion < 5) {
            try {
                db.execSQL("DROP TABLE 'ParseTheme';");
                db.execSQL("DROP TABLE 'ParseBackground';");
                db.execSQL("DROP TABLE 'ParseFont';");
            } catch (Exception e) {}
        }

        // No current Parse user leaves the count at 0; only a positive count refreshes the account
        // and then upserts an asset with that count.
        if (oldVersion < 5) {
            int diamond = 0;
            if (ParseUser.getCurrentUser() != null) {
                diamond = ParseUser.getCurrentUser().getInt("androidDiamondCount");
            }
            if (diamond > 0) {
                AccountManager.INSTANCE.refreshAccount(mContext);
                ParseManager.INSTANCE.upsertAsset(diamond);
            }
        }
    }

    public FinalDb getDb() {
        return db;
    }

    /**
     * Creates missing parent directories and an empty file, so callers can write or open it; a
     * creation failure is only logged, and the File is still returned.
     */
    private File getDbFile(String name) {
        File dbFile = mContext.getDatabasePath(name);

        if (!dbFile.getParentFile().exists()) {
            dbFile.getParentFile().mkdirs();
        }

        if (!dbFile.exists()) {
            try {
                dbFile.createNewFile();
            } catch (Exception e) {
                FkLog.debug("e: " + e.getLocalizedMessage());
            }
        }

        return new File(dbFile.getAbsolutePath());
    }

    /**
     * The stream is not opened in append mode, so the target is overwritten in 1024-byte chunks
     * until read returns -1. Failures are logged, not thrown, so callers cannot tell that a copy
     * failed.
     */
    public void copyRawToStorage(int resourceId, String dbName) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = mContext.getResources().openRawResource(resourceId);
            fos = new FileOutputStream(getDbFile(dbName));
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
        } catch (Exception e) {
            FkLog.debug("e: " + e.getLocalizedMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                FkLog.debug("e: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns null when opening fails, so every caller checks for null; because getDbFile creates
     * the file first, a missing name opens as an empty database.
     */
    public SQLiteDatabase getDbByFile(String path) {
        SQLiteDatabase db = null;
        try{
            db = SQLiteDatabase.openDatabase(getDbFile(path).getPath(),null,SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS, null);
        } catch(Exception e) {
            FkLog.debug(e.getLocalizedMessage());
        }
        return db;
    }


    // 首次运行或数据库版本号不是19时，用raw中的数据库覆盖本地的数据库
    private void copyRawToStorageIfNeeded() {
        SQLiteDatabase fontsDb = null;
        SQLiteDatabase artDb = null;
        boolean isFirst = false;
        // The first-run flag is cleared at once, so only one launch takes the fresh-copy path.
        if (SharedPreferenceManager.INSTANCE.getFirstRun()) {
            SharedPreferenceManager.INSTANCE.setFirstRun(false);
            isFirst = true;
        }

        if (isFirst) {
            copyRawToStorage(R.raw.fonts, "fonts.sqlite");
            copyRawToStorage(R.raw.emojiart, "emojiart.sqlite");
        }

        try {
            fontsDb = getDbByFile("fonts.sqlite");
            artDb = getDbByFile("emojiart.sqlite");
            // On first run the file was just copied, so only the version is stamped. Otherwise a
            // version other than 19 closes the handle, recopies the raw file, reopens it and
            // stamps 19; a stored file at 18 is replaced and one at 19 is kept.
            if (fontsDb != null && (isFirst || fontsDb.getVersion() != 19)) {
                if (!isFirst) {
                    fontsDb.close();
                    copyRawToStorage(R.raw.fonts, "fonts.sqlite");
                    fontsDb = getDbByFile("fonts.sqlite");
                }
                fontsDb.setVersion(19);
            }
            if (artDb != null && (isFirst || artDb.getVersion()!= 19)) {
                if (!isFirst) {
                    artDb.close();
                    copyRawToStorage(R.raw.emojiart, "emojiart.sqlite");
                    artDb = getDbByFile("emojiart.sqlite");
                }
                artDb.setVersion(19);
            }
        } finally {
            // Closes whichever handles are current, including reopened ones, even if a copy or
            // open throws.
            if (fontsDb != null) fontsDb.close();
            if (artDb != null) artDb.close();
        }
    }

    public void save(Object o) {
        if (db != null) {
            db.save(o);
        }
    }

    public<T> List<T> findAll(Class<T> tClass) {
        // Starting from an empty list means a query that throws still returns a list rather than
        // null.
        List<T> list = new ArrayList<T>();

        try {
            list = db.findAll(tClass);
        } catch (Exception e) {
            FkLog.debug("e: " + e.getLocalizedMessage());
        }
        return list;
    }

    private boolean isHistoryFileExist() {
        // Only existence is checked, so an empty file left by getDbFile also counts as present.
        File file = mContext.getDatabasePath("emoji_history.sqlite");

        return file.exists();
    }

    //把emojiart.sqlite中的历史纪录，拷贝到emoji_history.sqlite
    private void copyHistory() {

        // If either file fails to open, nothing is copied, and any handle that did open is still
        // closed below.
        SQLiteDatabase sqLiteDatabase = getDbByFile("emojiart.sqlite");
        SQLiteDatabase sqLiteDatabaseNew = getDbByFile("emoji_history.sqlite");

        if (sqLiteDatabaseNew != null && sqLiteDatabase != null) {
            // Rows are read in id order so the new file keeps the original history order; only the
            // Emoji and Height columns are carried over.
            Cursor cursor = sqLiteDatabase.rawQuery("select Emoji,Height from EmojiArtHistory order by id", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String emoji = cursor.getString(cursor.getColumnIndex("Emoji"));
                    int artType = cursor.getInt(cursor.getColumnIndex("Height"));

                    ContentValues values = new ContentValues();
                    values.put("Emoji", emoji);
                    values.put("Height", artType);
                    sqLiteDatabaseNew.insert("EmojiArtHistory", null, values);
                }
                cursor.close();
            }
        }

        if (sqLiteDatabase != null) sqLiteDatabase.close();
        if (sqLiteDatabaseNew != null) sqLiteDatabaseNew.close();
    }
}
