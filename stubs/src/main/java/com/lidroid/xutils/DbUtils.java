/*
 * Stand-in for xUtils 2's DbUtils (not served): a small ORM on Android's SQLite. An entity's table
 * is named after its class ('.' -> '_'); its integer field "id" is the auto-increment key and its
 * other non-static fields of plain types (String, int/long/boolean/float/double and their boxes)
 * are columns named after the fields; fields of other types are not stored. Values always travel
 * as parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** The rows that match, or null while the entity has no table yet. */
    public <T> List<T> findAll(Selector selector) throws DbException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) selector.getEntityType();
        if (!tableExists(type)) {
            return null;
        }
        List<T> result = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT * FROM \"" + table(type) + "\"" + selector.whereSql(),
                selector.whereArgs())) {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : columns(type)) {
                    read(cursor, cursor.getColumnIndex(field.getName()), field, entity);
                }
                Field id = idField(type);
                id.set(entity, convert(id.getType(), cursor.getLong(cursor.getColumnIndex("id"))));
                result.add(entity);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
        return result;
    }

    /** Stores the entity as a new row and sets its id to the row's. */
    public boolean saveBindingId(Object entity) throws DbException {
        try {
            createTableIfNotExists(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
            long rowId = database.insertOrThrow(table(entity.getClass()), null, values);
            Field id = idField(entity.getClass());
            id.set(entity, convert(id.getType(), rowId));
            return rowId != -1;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the entity's row, found by its id. */
    public void delete(Object entity) throws DbException {
        try {
            if (!tableExists(entity.getClass())) {
                return;
            }
            Object id = idField(entity.getClass()).get(entity);
            database.delete(table(entity.getClass()), "id = ?", new String[]{String.valueOf(id)});
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(Class<?> type) {
        try (Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table(type)})) {
            return cursor.moveToFirst();
        }
    }

    private void createTableIfNotExists(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(type))
                .append("\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
        }
        database.execSQL(sql.append(')').toString());
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static Field idField(Class<?> type) throws NoSuchFieldException {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals("id") && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new NoSuchFieldException(type.getName() + " has no id field");
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> columns = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!field.getName().equals("id") && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !field.isSynthetic() && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
        }
        return columns;
    }

    /**
     * Only these ten types get a column, whereas xUtils 2 also stores fields such as short, byte,
     * char, byte[] and java.util.Date through its column converters.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        if (index < 0 || cursor.isNull(index)) {
            if (!field.getType().isPrimitive()) {
                field.set(entity, null);
            }
            return;
        }
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            double value = cursor.getDouble(index);
            field.set(entity, type == float.class || type == Float.class ? (Object) (float) value : (Object) value);
        } else {
            field.set(entity, convert(type, cursor.getLong(index)));
        }
    }

    private static Object convert(Class<?> type, long value) {
        if (type == int.class || type == Integer.class) {
            return (int) value;
        }
        if (type == boolean.class || type == Boolean.class) {
            return value != 0;
        }
        return value;
    }
}
