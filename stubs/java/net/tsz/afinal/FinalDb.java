// Stand-in for afinal's FinalDb (net.tsz.afinal is not served): stores the app's row classes in
// Android's SQLite. A row class's table is its @Table name, or else its class name with '.'
// replaced by '_'; its columns are its fields, the @Id field (or one named "id") being the key.
// Tables are created on first use. Only the members the app calls.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

    /** Told when a database file is older than the version the app asks for. */
    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private static final String TAG = "FinalDb";
    private static final Map<String, FinalDb> OPEN = new HashMap<>();

    private final SQLiteDatabase db;
    private final boolean debug;
    private final Set<String> knownTables = new HashSet<>();

    private FinalDb(SQLiteDatabase db, boolean debug) {
        this.db = db;
        this.debug = debug;
    }

    /**
     * Opens (creating if needed) the database file of that name in the app's database folder. One
     * instance is kept per file while it stays open.
     */
    public static synchronized FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
                                              final DbUpdateListener listener) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        FinalDb finalDb = OPEN.get(path);
        if (finalDb == null || !finalDb.db.isOpen()) {
            SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // When no listener is given, this stub leaves the old tables and rows as they
                    // are on an upgrade, unlike afinal, which drops all its tables in that case.
                    if (listener != null) {
                        listener.onUpgrade(db, oldVersion, newVersion);
                    }
                }
            };
            finalDb = new FinalDb(helper.getWritableDatabase(), isDebug);
            OPEN.put(path, finalDb);
        }
        return finalDb;
    }

    public void save(Object entity) {
        Mapping m = mapping(entity.getClass());
        ContentValues values = m.values(entity, !m.hasGeneratedKey(entity));
        log("insert into " + m.table + " " + values);
        long rowId = db.insertOrThrow(quote(m.table), null, values);
        // This stub writes the id that SQLite assigned back into the entity's int or long key
        // field, unlike afinal's save, which leaves the entity unchanged and binds the new id only
        // in saveBindId.
        if (m.hasGeneratedKey(entity)) {
            m.setKey(entity, rowId);
        }
    }

    /** Writes every column of the row with the entity's key. */
    public void update(Object entity) {
        Mapping m = mapping(entity.getClass());
        log("update " + m.table + " where key = " + m.key(entity));
        db.update(quote(m.table), m.values(entity, false), quote(m.id.getName()) + " = ?",
                new String[]{String.valueOf(m.key(entity))});
    }

    /** Writes every column but the key to the rows that match the where clause. */
    public void update(Object entity, String where) {
        Mapping m = mapping(entity.getClass());
        log("update " + m.table + " where " + where);
        db.update(quote(m.table), m.values(entity, false), where, null);
    }

    public void delete(Object entity) {
        Mapping m = mapping(entity.getClass());
        log("delete from " + m.table + " where key = " + m.key(entity));
        db.delete(quote(m.table), quote(m.id.getName()) + " = ?", new String[]{String.valueOf(m.key(entity))});
    }

    public void deleteAll(Class<?> clazz) {
        deleteByWhere(clazz, null);
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        Mapping m = mapping(clazz);
        log("delete from " + m.table + " where " + where);
        db.delete(quote(m.table), where, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        Mapping m = mapping(clazz);
        log("select from " + m.table + " where " + where);
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.query(quote(m.table), null, where, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                rows.add(m.read(clazz, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private Mapping mapping(Class<?> clazz) {
        Mapping m = new Mapping(clazz);
        synchronized (knownTables) {
            if (!knownTables.contains(m.table)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(m.table)).append(" (");
                sql.append(quote(m.id.getName())).append(isText(m.id) ? " TEXT PRIMARY KEY" : " INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field f : m.columns) {
                    sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
                }
                sql.append(')');
                log(sql.toString());
                db.execSQL(sql.toString());
                knownTables.add(m.table);
            }
        }
        return m;
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private static boolean isText(Field f) {
        return f.getType() == String.class;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static boolean isStorable(Class<?> type) {
        return type == String.class || type.isPrimitive() && type != char.class && type != void.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
                || type == Boolean.class || type == Float.class || type == Double.class;
    }

    /** The table, key and columns of one row class. */
    private static final class Mapping {
        final String table;
        final Field id;
        final List<Field> columns = new ArrayList<>();

        Mapping(Class<?> clazz) {
            Table t = clazz.getAnnotation(Table.class);
            table = t != null && t.name().length() > 0 ? t.name() : clazz.getName().replace('.', '_');
            Field key = null;
            Field named = null;
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || !isStorable(f.getType())) {
                        continue;
                    }
                    f.setAccessible(true);
                    if (f.isAnnotationPresent(Id.class)) {
                        key = f;
                    } else if (named == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                        named = f;
                    }
                    columns.add(f);
                }
            }
            id = key != null ? key : named;
            if (id == null) {
                throw new IllegalArgumentException(clazz.getName() + " has no @Id or id field");
            }
            columns.remove(id);
        }

        Object key(Object entity) {
            try {
                Object v = id.get(entity);
                return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** A number key still 0 (or null) is left to SQLite to assign. */
        boolean hasGeneratedKey(Object entity) {
            Object v = key(entity);
            return !isText(id) && (v == null || ((Number) v).longValue() == 0);
        }

        void setKey(Object entity, long rowId) {
            try {
                Class<?> t = id.getType();
                if (t == int.class || t == Integer.class) {
                    id.set(entity, (int) rowId);
                } else if (t == long.class || t == Long.class) {
                    id.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        ContentValues values(Object entity, boolean withKey) {
            ContentValues cv = new ContentValues();
            try {
                if (withKey) {
                    put(cv, id.getName(), id.get(entity));
                }
                for (Field f : columns) {
                    put(cv, f.getName(), f.get(entity));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return cv;
        }

        private static void put(ContentValues cv, String name, Object v) {
            if (v == null) {
                cv.putNull(name);
            } else if (v instanceof Boolean) {
                cv.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof Float || v instanceof Double) {
                cv.put(name, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                cv.put(name, ((Number) v).longValue());
            } else {
                cv.put(name, v.toString());
            }
        }

        <T> T read(Class<T> clazz, Cursor cursor) {
            try {
                java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
                ctor.setAccessible(true);
                T row = ctor.newInstance();
                List<Field> all = new ArrayList<>(columns);
                all.add(id);
                for (Field f : all) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || cursor.isNull(i) && f.getType().isPrimitive()) {
                        continue;
                    }
                    f.set(row, cursor.isNull(i) ? null : value(f.getType(), cursor, i));
                }
                return row;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot read a " + clazz.getName() + " row", e);
            }
        }

        private static Object value(Class<?> t, Cursor c, int i) {
            if (t == String.class) return c.getString(i);
            if (t == int.class || t == Integer.class) return c.getInt(i);
            if (t == long.class || t == Long.class) return c.getLong(i);
            if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
            if (t == float.class || t == Float.class) return c.getFloat(i);
            if (t == double.class || t == Double.class) return c.getDouble(i);
            if (t == short.class || t == Short.class) return c.getShort(i);
            return (byte) c.getInt(i);
        }
    }
}
