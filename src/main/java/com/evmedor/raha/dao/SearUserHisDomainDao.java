package com.evmedor.raha.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmedor.raha.domain.SearUserHisDomain;

import org.greenrobot.greendao.Illl1llllII1;

/**
 * DAO for table "SEAR_USER_HIS_DOMAIN".
*/
@SuppressWarnings({"rawtypes"})
public class SearUserHisDomainDao extends org.greenrobot.greendao.llI11IIIll1<SearUserHisDomain, Long> {

    // Must match the table name written into the CREATE and DROP statements below.
    public static final String TABLENAME = "SEAR_USER_HIS_DOMAIN";

    /**
     * Properties of entity SearUserHisDomain.
    */
    @SuppressWarnings({"unchecked", "JavaDoc"})
    public static class Properties {
        // Each ordinal fixes a position in three places: column order in createTable, bind index
        // ordinal + 1, and cursor column offset + ordinal. For example, content (3) binds at 4.
        // Reordering one without the others mixes up fields.
        public final static Illl1llllII1 Id = new Illl1llllII1(0, Long.class, "id", true, "_id");
        public final static Illl1llllII1 Ssid = new Illl1llllII1(1, long.class, "ssid", false, "SSID");
        public final static Illl1llllII1 Time = new Illl1llllII1(2, long.class, "time", false, "TIME");
        public final static Illl1llllII1 Content = new Illl1llllII1(3, String.class, "content", false, "CONTENT");
    }


    public SearUserHisDomainDao(org.greenrobot.greendao.a.llI11IIIll1 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.llI11IIIll1 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.IlIIIIl1l1l1l("CREATE TABLE " + constraint + "\"SEAR_USER_HIS_DOMAIN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SSID\" INTEGER NOT NULL ," + // 1: ssid
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"CONTENT\" TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.llI11IIIll1 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEAR_USER_HIS_DOMAIN\"";
        db.IlIIIIl1l1l1l(sql);
    }

    /** Binds the entity's values to an Android SQLite statement. */
    @Override
    protected final void I1llI111l1(SQLiteStatement stmt, SearUserHisDomain entity) {
        // Null id and content are skipped rather than bound, so values left from a previous use of
        // this statement must be cleared first or they would be written in place of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A missing id stays NULL, so SQLite assigns the next rowid; AUTOINCREMENT keeps rowids of
        // deleted rows from being reused.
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

    /** Binds the entity's values to a database statement. */
    @Override
    protected final void IllllllI1llI1(org.greenrobot.greendao.database.IIll1l11lI1I stmt, SearUserHisDomain entity) {
        // Keep this in step with the SQLiteStatement variant above: same indexes, same fields
        // skipped on null.
        stmt.I1llI111l1();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.IIll1l11lI1I(1, id);
        }
        stmt.IIll1l11lI1I(2, entity.getSsid());
        stmt.IIll1l11lI1I(3, entity.getTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.llI11IIIll1(4, content);
        }
    }

    /** Reads the key column at the given offset. */
    @Override
    public Long llI1lIIllIIl1(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads an entity from the columns starting at the given offset. */
    @Override
    public SearUserHisDomain l1lIllIlll11l(Cursor cursor, int offset) {
        // ssid and time are primitives read with no null check, relying on their NOT NULL columns.
        SearUserHisDomain entity = new SearUserHisDomain(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // ssid
            cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }
    
    /** Stores the row id assigned on insert as the entity's id. */
    @Override
    protected final Long lI1IlIl11I1l1(SearUserHisDomain entity, long rowId) {
        // After insert the entity carries the rowid SQLite assigned, and the same value is
        // returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long lI1I11II1l1(SearUserHisDomain entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean Il1II1ll1Il1() {
        return true;
    }
}
