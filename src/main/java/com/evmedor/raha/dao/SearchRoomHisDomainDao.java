/*
 * Maps rows of table SEARCH_ROOM_HIS_DOMAIN to SearchRoomHisDomain objects for the greenDAO base
 * class, which invokes these hooks on insert, update, load and delete. Each row holds a nullable
 * autoincrement _id key, NOT NULL integer SSID and TIME columns, and nullable CONTENT text, always
 * in that order. bindValues moves entity fields into statement parameters, readEntity moves cursor
 * columns back into fields, and readKey reads only the key. createTable order, Properties
 * ordinals, bind positions (ordinal + 1) and cursor offsets (offset + ordinal) have to change
 * together.
 */
package com.evmedor.raha.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmedor.raha.domain.SearchRoomHisDomain;

import org.greenrobot.greendao.Property;

/**
 * DAO for table "SEARCH_ROOM_HIS_DOMAIN".
*/
@SuppressWarnings({"rawtypes"})
public class SearchRoomHisDomainDao extends org.greenrobot.greendao.AbstractDao<SearchRoomHisDomain, Long> {

    // Has to match the quoted name used in createTable and dropTable.
    public static final String TABLENAME = "SEARCH_ROOM_HIS_DOMAIN";

    /**
     * Properties of entity SearchRoomHisDomain.
    */
    @SuppressWarnings({"unchecked", "JavaDoc"})
    public static class Properties {
        // The first argument is the column position; the true flag marks Id as the key stored in
        // _id.
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ssid = new Property(1, long.class, "ssid", false, "SSID");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    }


    public SearchRoomHisDomainDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // An empty constraint makes creation fail if the table exists; "IF NOT EXISTS " turns that
        // case into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_ROOM_HIS_DOMAIN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SSID\" INTEGER NOT NULL ," + // 1: ssid
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"CONTENT\" TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_ROOM_HIS_DOMAIN\"";
        db.execSQL(sql);
    }

    /** Binds the entity's values to an Android SQLite statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchRoomHisDomain entity) {
        // Skipped null fields would otherwise keep values bound for an earlier entity, so every
        // binding is reset first.
        stmt.clearBindings();
 
        // Leaving position 1 unbound stores NULL, and AUTOINCREMENT then assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound since both fields are primitives and their columns are NOT NULL; position
        // is ordinal plus one.
        stmt.bindLong(2, entity.getSsid());
        stmt.bindLong(3, entity.getTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    /** Binds the entity's values to a database statement. */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, SearchRoomHisDomain entity) {
        // Identical logic for greenDAO's DatabaseStatement; keep both overloads in sync when
        // columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSsid());
        stmt.bindLong(3, entity.getTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    /** Reads the key column at the given offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id instead of a numeric value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads an entity from the columns starting at the given offset. */
    @Override
    public SearchRoomHisDomain readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset: with offset 0, time is column 2 and content column
        // 3.
        SearchRoomHisDomain entity = new SearchRoomHisDomain(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // ssid
            cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }

    // Overwrites every field of an existing entity from the same layout, used when reloading an
    // object in place.
    @Override
    public void readEntity(Cursor cursor, SearchRoomHisDomain entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSsid(cursor.getLong(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    
    /** Stores the row id assigned on insert as the entity's id. */
    @Override
    protected final Long updateKeyAfterInsert(SearchRoomHisDomain entity, long rowId) {
        // Writing the new row id back lets later update or delete calls on this object address its
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(SearchRoomHisDomain entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    // true lets the base DAO write keys back and reload objects through the three-argument
    // readEntity.
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    // Requires a non-null entity, unlike getKey; true once an id has been set.
    @Override
    public boolean hasKey(SearchRoomHisDomain entity) {
        return entity.getId() != null;
    }
}
