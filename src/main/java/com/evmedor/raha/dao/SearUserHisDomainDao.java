/*
 * Maps rows of table SEAR_USER_HIS_DOMAIN to SearUserHisDomain objects for the greenDAO base
 * class, which calls these hooks during insert, update, load and delete. A row has four columns in
 * fixed order: a nullable autoincrement _id key, two NOT NULL integers (ssid, time) and nullable
 * CONTENT text. Writes go from the entity through bindValues into a statement; reads go from a
 * cursor through readEntity, and readKey pulls only the key. Column order in createTable,
 * Properties ordinals, bind positions (ordinal + 1) and cursor offsets (offset + ordinal) must
 * stay in step.
 */
package com.evmedor.raha.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmedor.raha.domain.SearUserHisDomain;

import org.greenrobot.greendao.Property;

/**
 * DAO for table "SEAR_USER_HIS_DOMAIN".
*/
@SuppressWarnings({"rawtypes"})
public class SearUserHisDomainDao extends org.greenrobot.greendao.AbstractDao<SearUserHisDomain, Long> {

    // Must equal the quoted table name written into createTable and dropTable.
    public static final String TABLENAME = "SEAR_USER_HIS_DOMAIN";

    /**
     * Properties of entity SearUserHisDomain.
    */
    @SuppressWarnings({"unchecked", "JavaDoc"})
    public static class Properties {
        // The first argument is the column position used by binding and reading; only Id is
        // flagged as primary key, and its column is _id.
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ssid = new Property(1, long.class, "ssid", false, "SSID");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    }


    public SearUserHisDomainDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEAR_USER_HIS_DOMAIN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SSID\" INTEGER NOT NULL ," + // 1: ssid
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"CONTENT\" TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEAR_USER_HIS_DOMAIN\"";
        db.execSQL(sql);
    }

    /** Binds the entity's values to an Android SQLite statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearUserHisDomain entity) {
        // Clearing first matters because null fields below are skipped; without it a reused
        // statement would keep the previous entity's id or content instead of NULL.
        stmt.clearBindings();
 
        // A null id leaves position 1 NULL, so SQLite's AUTOINCREMENT picks a fresh key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // ssid and time are primitives with NOT NULL columns, so they are always bound; positions
        // are ordinal plus one because SQLite parameters start at 1.
        stmt.bindLong(2, entity.getSsid());
        stmt.bindLong(3, entity.getTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    /** Binds the entity's values to a database statement. */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, SearUserHisDomain entity) {
        // Same binding as the SQLiteStatement overload, for greenDAO's statement wrapper; a new
        // column must be added to both.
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
        // A NULL _id yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads an entity from the columns starting at the given offset. */
    @Override
    public SearUserHisDomain readEntity(Cursor cursor, int offset) {
        // The offset lets the row sit inside a wider cursor: with offset 5, ssid comes from column
        // 6 and content from column 8.
        SearUserHisDomain entity = new SearUserHisDomain(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // ssid
            cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }

    // Refills an existing entity in place from the same column layout instead of building a new
    // one.
    @Override
    public void readEntity(Cursor cursor, SearUserHisDomain entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSsid(cursor.getLong(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    
    /** Stores the row id assigned on insert as the entity's id. */
    @Override
    protected final Long updateKeyAfterInsert(SearUserHisDomain entity, long rowId) {
        // Once the entity carries the key SQLite chose, later updates and deletes can find its
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(SearUserHisDomain entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    // Returning true tells the base DAO the entity has setters, allowing the key write-back and
    // in-place reloads above.
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    // Unlike getKey this dereferences the entity, so it must be non-null; false means the object
    // has no row key yet.
    @Override
    public boolean hasKey(SearUserHisDomain entity) {
        return entity.getId() != null;
    }
}
