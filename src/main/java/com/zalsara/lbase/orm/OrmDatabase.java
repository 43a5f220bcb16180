/*
 * Works through reflection: fields lists a class's stored fields, table makes its table on first
 * use, values turns an entity into ContentValues for save and update, and queryAll reads rows back
 * through newInstance and read. Each public method calls table before its statement. The tables
 * already made are remembered per instance, and the file is opened through Helper, whose upgrade
 * empties it.
 */
package com.zalsara.lbase.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small object store over SQLite. Each class gets a table of its simple name, with a column for
 * every field of a number, boolean or String type; the field "id" (long or int) is the
 * auto-increment primary key, set on save. Fields of other types are not stored. Raising the
 * version drops the tables, which are made again on first use.
 */
public class OrmDatabase {
    private static final String ID = "id";

    private final Helper helper;
    private final boolean debug;
    /**
     * Classes whose CREATE TABLE has already run through this instance; table being synchronized
     * guards it.
     */
    private final Set<Class<?>> tablesMade = new HashSet<>();

    public OrmDatabase(Context context, String dbName, int version, boolean debug) {
        this.helper = new Helper(context, dbName, version);
        this.debug = debug;
    }

    public <T> ArrayList<T> queryAll(Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        SQLiteDatabase db = table(cls);
        List<Field> fields = fields(cls);
        // Rows come in id order, each into a new entity made by the no-argument constructor.
        try (Cursor cursor = db.query(cls.getSimpleName(), null, null, null, null, null, ID)) {
            while (cursor.moveToNext()) {
                T entity = newInstance(cls);
                for (Field field : fields) {
                    // A field with no column, as when the field was added after its table was
                    // made, makes getColumnIndexOrThrow throw IllegalArgumentException; CREATE
                    // TABLE IF NOT EXISTS never adds columns to an existing table.
                    read(cursor, cursor.getColumnIndexOrThrow(field.getName()), field, entity);
                }
                list.add(entity);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        log("queryAll " + cls.getSimpleName() + ": " + list.size() + " rows");
        return list;
    }

    /**
     * Inserts the entity (or replaces the row of its id, if it has one) and sets its id.
     *
     * @return the row id, or -1 on failure
     */
    public long save(Object entity) {
        SQLiteDatabase db = table(entity.getClass());
        ContentValues values = values(entity);
        // An id of null or 0 is left out so SQLite assigns the next one: an entity with id 0 saved
        // as row 5 gets id 5. A nonzero id makes CONFLICT_REPLACE delete the row holding that id
        // and insert this one in its place.
        if (values.getAsLong(ID) == null || values.getAsLong(ID) == 0) {
            values.remove(ID);
        }
        long rowId = db.insertWithOnConflict(entity.getClass().getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // On failure the entity's id stays as it was.
        if (rowId != -1) {
            setId(entity, rowId);
        }
        log("save " + values + " -> " + rowId);
        return rowId;
    }

    /**
     * Writes every stored field of the entity into the row of its id.
     *
     * @return the number of rows changed
     */
    public int update(Object entity) {
        SQLiteDatabase db = table(entity.getClass());
        ContentValues values = values(entity);
        String id = values.getAsString(ID);
        // The id only selects the row, as a string argument, and is removed so the key column is
        // not written; no row with that id gives 0.
        values.remove(ID);
        int count = db.update(entity.getClass().getSimpleName(), values, ID + "=?", new String[]{id});
        log("update id " + id + " " + values + " -> " + count);
        return count;
    }

    private synchronized SQLiteDatabase table(Class<?> cls) {
        // Opening the database runs Helper.onUpgrade first when the version was raised, so the
        // tables it drops are made again below.
        SQLiteDatabase db = helper.getWritableDatabase();
        // add is true only the first time a class comes here, so CREATE runs once per class per
        // instance.
        if (tablesMade.add(cls)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(cls.getSimpleName()).append(" (");
            for (Field field : fields(cls)) {
                sql.append(field.getName()).append(' ').append(sqlType(field.getType()));
                sql.append(ID.equals(field.getName()) ? " PRIMARY KEY AUTOINCREMENT, " : ", ");
            }
            // Cuts the last ", ": a class Note with fields long id and String name gives CREATE
            // TABLE IF NOT EXISTS Note (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT).
            sql.setLength(sql.length() - 2);
            db.execSQL(sql.append(')').toString());
            log(sql.toString());
        }
        return db;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        boolean hasId = false;
        // Walks from the class up through its superclasses, so inherited fields are stored too.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
                hasId |= ID.equals(field.getName());
            }
        }
        // Every stored class needs a field named id of a stored type; without one, each operation
        // on it throws.
        if (!hasId) {
            throw new IllegalArgumentException(cls.getName() + " has no field \"id\"");
        }
        return fields;
    }

    /**
     * Booleans are INTEGER holding 0 or 1; char, arrays and objects other than String get null, so
     * they are not stored.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        } else if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(entity.getClass())) {
                Object value = field.get(entity);
                String name = field.getName();
                // Null becomes SQL NULL, whatever the field's type.
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number && "REAL".equals(sqlType(field.getType()))) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        // A NULL column sets a boxed field to null and leaves a primitive field at the value the
        // constructor gave it.
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
        } else if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == short.class || type == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(entity, (byte) cursor.getInt(index));
        } else {
            field.set(entity, cursor.getInt(index) != 0);
        }
    }

    private static void setId(Object entity, long id) {
        try {
            Field field = null;
            for (Field f : fields(entity.getClass())) {
                if (ID.equals(f.getName())) {
                    field = f;
                }
            }
            // An int id takes the row id cut to int.
            if (field.getType() == int.class || field.getType() == Integer.class) {
                field.set(entity, (int) id);
            } else {
                field.set(entity, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> cls) {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls.getName() + " needs a constructor without arguments", e);
        }
    }

    private void log(String msg) {
        if (debug) {
            android.util.Log.d("OrmDatabase", msg);
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are made on first use of their class.
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            List<String> tables = new ArrayList<>();
            // Lists the app's own tables, leaving out SQLite's internal sqlite_ tables and
            // android_metadata, which Android keeps.
            try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE ? AND name<>?",
                    new String[]{"sqlite_%", "android_metadata"})) {
                while (cursor.moveToNext()) {
                    tables.add(cursor.getString(0));
                }
            }
            // Drops only after the cursor is closed, so sqlite_master is not changed while it is
            // read. All rows are lost, and table makes empty tables again on next use.
            for (String table : tables) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
        }
    }
}
