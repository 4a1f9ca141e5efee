/*
 * Maps PingBean entities to rows of the PING_BEAN table. createTable builds the table, the two
 * bindValues methods turn an entity into insert or update arguments, and the readEntity methods
 * turn a cursor row back into an entity. Columns keep a fixed order: id first, then method, Google
 * status, client and TrackSolid status. Property ordinals, bind indexes and cursor offsets must
 * therefore change together.
 */
package com.fennovel.app.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PING_BEAN", in the form greenDAO's generator gives for the PingBean entity.
 */
public class PingBeanDao extends AbstractDao<PingBean, Long> {

    public static final String TABLENAME = "PING_BEAN";

    /**
     * Ordinals 0 to 4 match the table's column order and the cursor offsets read below.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Method = new Property(1, String.class, "method", false, "METHOD");
        public final static Property GoogleStatus = new Property(2, String.class, "googleStatus", false, "GOOGLE_STATUS");
        public final static Property Client = new Property(3, String.class, "client", false, "CLIENT");
        public final static Property TrackSolidStatus = new Property(4, String.class, "trackSolidStatus", false, "TRACK_SOLID_STATUS");
    }

    public PingBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * ifNotExists adds IF NOT EXISTS, so an existing table is left alone instead of the statement
     * failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PING_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"METHOD\" TEXT," +
                "\"GOOGLE_STATUS\" TEXT," +
                "\"CLIENT\" TEXT," +
                "\"TRACK_SOLID_STATUS\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PingBean entity) {
        // Clears earlier bindings because the statement is reused; any value left unbound then
        // goes in as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, so SQLite's AUTOINCREMENT picks the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getMethod());
        bindText(stmt, 3, entity.getGoogleStatus());
        bindText(stmt, 4, entity.getClient());
        bindText(stmt, 5, entity.getTrackSolidStatus());
    }

    /**
     * Skips null values so they remain NULL after clearBindings.
     */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PingBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind index is array index plus 2, since index 1 holds the id: method binds at 2, client
        // at 4, TrackSolid status at 5.
        String[] values = {entity.getMethod(), entity.getGoogleStatus(), entity.getClient(), entity.getTrackSolidStatus()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, at offset; null when that column is NULL.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public PingBean readEntity(Cursor cursor, int offset) {
        // Reads five consecutive columns starting at offset, turning NULL columns into null
        // fields.
        return new PingBean(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, PingBean entity, int offset) {
        // Fills an existing entity in place, using the same offsets as the constructor form above.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMethod(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGoogleStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClient(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTrackSolidStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(PingBean entity, long rowId) {
        // Stores the row id SQLite assigned back on the entity, so later updates and deletes find
        // the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PingBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PingBean entity) {
        // An entity with no id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
