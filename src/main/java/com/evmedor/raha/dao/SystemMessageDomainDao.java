/*
 * Maps table SYSTEM_MESSAGE_DOMAIN to SystemMessageDomain objects for the greenDAO base class,
 * which drives these hooks during insert, update, load and delete. Each row has 21 columns: the
 * _id key, nullable text and boxed Long columns, and NOT NULL integer columns for primitive
 * fields, including boolean isRead stored as 0 or 1. Writes flow from an entity through bindValues
 * into a statement; reads flow from a cursor through readEntity, and readKey extracts only the
 * key. createTable order, Properties ordinals, bind positions (ordinal + 1) and cursor offsets
 * (offset + ordinal) must all agree, so a moved or added column needs the same change everywhere.
 */
package com.evmedor.raha.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmedor.raha.domain.SystemMessageDomain;

import org.greenrobot.greendao.Property;

/**
 * DAO for table "SYSTEM_MESSAGE_DOMAIN".
*/
@SuppressWarnings({"rawtypes"})
public class SystemMessageDomainDao extends org.greenrobot.greendao.AbstractDao<SystemMessageDomain, Long> {

    // Must equal the quoted table name in createTable and dropTable.
    public static final String TABLENAME = "SYSTEM_MESSAGE_DOMAIN";

    /**
     * Properties of entity SystemMessageDomain.
    */
    @SuppressWarnings({"unchecked", "JavaDoc"})
    public static class Properties {
        // The first argument is the column position shared by binding and reading; only Id is
        // flagged as primary key.
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        // Declared boolean but kept in an INTEGER column: bindValues writes 1 or 0, and readEntity
        // turns any nonzero value back into true.
        public final static Property IsRead = new Property(3, boolean.class, "isRead", false, "IS_READ");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        // int properties such as Type, Flag, IsFollowStatus and IsChecked are stored as INTEGER
        // and read back with getInt.
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property PublishDate = new Property(6, long.class, "publishDate", false, "PUBLISH_DATE");
        // Boxed Long types here and for Uid and FamilyId map to nullable INTEGER columns, while
        // primitive long and int fields map to NOT NULL ones; the same split decides which
        // bindings are skipped on null.
        public final static Property MessageId = new Property(7, Long.class, "messageId", false, "MESSAGE_ID");
        public final static Property Uid = new Property(8, Long.class, "uid", false, "UID");
        public final static Property Image = new Property(9, String.class, "image", false, "IMAGE");
        public final static Property CrId = new Property(10, long.class, "crId", false, "CR_ID");
        public final static Property WorkId = new Property(11, long.class, "workId", false, "WORK_ID");
        public final static Property ShowId = new Property(12, long.class, "showId", false, "SHOW_ID");
        public final static Property Flag = new Property(13, int.class, "flag", false, "FLAG");
        public final static Property FromProfilePath = new Property(14, String.class, "fromProfilePath", false, "FROM_PROFILE_PATH");
        public final static Property FromSsId = new Property(15, long.class, "fromSsId", false, "FROM_SS_ID");
        public final static Property FromUsername = new Property(16, String.class, "fromUsername", false, "FROM_USERNAME");
        public final static Property FromNickname = new Property(17, String.class, "fromNickname", false, "FROM_NICKNAME");
        public final static Property FamilyId = new Property(18, Long.class, "familyId", false, "FAMILY_ID");
        public final static Property IsFollowStatus = new Property(19, int.class, "isFollowStatus", false, "IS_FOLLOW_STATUS");
        public final static Property IsChecked = new Property(20, int.class, "isChecked", false, "IS_CHECKED");
    }


    public SystemMessageDomainDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // ifNotExists true gives CREATE TABLE IF NOT EXISTS, so repeated creation is a no-op;
        // false makes it fail when the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Text and Long-boxed columns allow NULL; the ten NOT NULL columns have no default, so any
        // insert must give each of them a value.
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_MESSAGE_DOMAIN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"IS_READ\" INTEGER NOT NULL ," + // 3: isRead
                "\"URL\" TEXT," + // 4: url
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"PUBLISH_DATE\" INTEGER NOT NULL ," + // 6: publishDate
                "\"MESSAGE_ID\" INTEGER," + // 7: messageId
                "\"UID\" INTEGER," + // 8: uid
                "\"IMAGE\" TEXT," + // 9: image
                "\"CR_ID\" INTEGER NOT NULL ," + // 10: crId
                "\"WORK_ID\" INTEGER NOT NULL ," + // 11: workId
                "\"SHOW_ID\" INTEGER NOT NULL ," + // 12: showId
                "\"FLAG\" INTEGER NOT NULL ," + // 13: flag
                "\"FROM_PROFILE_PATH\" TEXT," + // 14: fromProfilePath
                "\"FROM_SS_ID\" INTEGER NOT NULL ," + // 15: fromSsId
                "\"FROM_USERNAME\" TEXT," + // 16: fromUsername
                "\"FROM_NICKNAME\" TEXT," + // 17: fromNickname
                "\"FAMILY_ID\" INTEGER," + // 18: familyId
                "\"IS_FOLLOW_STATUS\" INTEGER NOT NULL ," + // 19: isFollowStatus
                "\"IS_CHECKED\" INTEGER NOT NULL );"); // 20: isChecked
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error; true makes that case
        // silent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_MESSAGE_DOMAIN\"";
        db.execSQL(sql);
    }

    /** Binds the entity's values to an Android SQLite statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SystemMessageDomain entity) {
        // Clearing is required because null fields below are simply not bound; without it a reused
        // statement would carry the previous entity's title, url or ids into this row.
        stmt.clearBindings();
 
        // A null id leaves position 1 NULL, letting AUTOINCREMENT pick the key; a set id is
        // written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // SQLite has no boolean type, so true becomes 1L and false 0L; readEntity reverses this
        // with getShort != 0.
        stmt.bindLong(4, entity.getIsRead() ? 1L: 0L);
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
        // The int type widens to long for bindLong; type and publishDate are primitives and always
        // bound.
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getPublishDate());
 
        // A null messageId leaves NULL in the column, which readEntity maps back to null rather
        // than a number.
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(8, messageId);
        }
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(9, uid);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(10, image);
        }
        // Positions 11 to 14 are always bound because crId, workId, showId and flag are primitives
        // with NOT NULL columns.
        stmt.bindLong(11, entity.getCrId());
        stmt.bindLong(12, entity.getWorkId());
        stmt.bindLong(13, entity.getShowId());
        stmt.bindLong(14, entity.getFlag());
 
        String fromProfilePath = entity.getFromProfilePath();
        if (fromProfilePath != null) {
            stmt.bindString(15, fromProfilePath);
        }
        // fromSsId is a primitive long, so unlike the text fields around it, it is bound without a
        // null check.
        stmt.bindLong(16, entity.getFromSsId());
 
        String fromUsername = entity.getFromUsername();
        if (fromUsername != null) {
            stmt.bindString(17, fromUsername);
        }
 
        String fromNickname = entity.getFromNickname();
        if (fromNickname != null) {
            stmt.bindString(18, fromNickname);
        }
 
        Long familyId = entity.getFamilyId();
        if (familyId != null) {
            stmt.bindLong(19, familyId);
        }
        // Positions 20 and 21 hold the int columns at ordinals 19 and 20, keeping the
        // ordinal-plus-one rule to the end.
        stmt.bindLong(20, entity.getIsFollowStatus());
        stmt.bindLong(21, entity.getIsChecked());
    }

    /** Binds the entity's values to a database statement. */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, SystemMessageDomain entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement wrapper; both must
        // stay identical, or rows would differ by which statement type the base class uses.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // Same 1L/0L encoding as the other overload.
        stmt.bindLong(4, entity.getIsRead() ? 1L: 0L);
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getPublishDate());
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(8, messageId);
        }
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(9, uid);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(10, image);
        }
        stmt.bindLong(11, entity.getCrId());
        stmt.bindLong(12, entity.getWorkId());
        stmt.bindLong(13, entity.getShowId());
        stmt.bindLong(14, entity.getFlag());
 
        String fromProfilePath = entity.getFromProfilePath();
        if (fromProfilePath != null) {
            stmt.bindString(15, fromProfilePath);
        }
        stmt.bindLong(16, entity.getFromSsId());
 
        String fromUsername = entity.getFromUsername();
        if (fromUsername != null) {
            stmt.bindString(17, fromUsername);
        }
 
        String fromNickname = entity.getFromNickname();
        if (fromNickname != null) {
            stmt.bindString(18, fromNickname);
        }
 
        // familyId follows the nullable pattern; position 19 is its ordinal 18 plus one.
        Long familyId = entity.getFamilyId();
        if (familyId != null) {
            stmt.bindLong(19, familyId);
        }
        stmt.bindLong(20, entity.getIsFollowStatus());
        stmt.bindLong(21, entity.getIsChecked());
    }

    /** Reads the key column at the given offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset; a NULL value gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads an entity from the columns starting at the given offset. */
    @Override
    public SystemMessageDomain readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position, so their order must match the entity constructor; each
        // comes from offset plus its ordinal, so with offset 0 title is column 1 and isChecked
        // column 20, and isRead is true for any nonzero stored value.
        SystemMessageDomain entity = new SystemMessageDomain(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getShort(offset + 3) != 0, // isRead
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.getInt(offset + 5), // type
            cursor.getLong(offset + 6), // publishDate
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // messageId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // uid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // image
            cursor.getLong(offset + 10), // crId
            cursor.getLong(offset + 11), // workId
            cursor.getLong(offset + 12), // showId
            cursor.getInt(offset + 13), // flag
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // fromProfilePath
            cursor.getLong(offset + 15), // fromSsId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // fromUsername
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // fromNickname
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // familyId
            cursor.getInt(offset + 19), // isFollowStatus
            cursor.getInt(offset + 20) // isChecked
        );
        return entity;
    }

    // Overwrites every field of an existing entity from the same layout, so a reused object keeps
    // nothing from an earlier row.
    @Override
    public void readEntity(Cursor cursor, SystemMessageDomain entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Same nonzero test as the constructing readEntity, so both paths decode isRead alike: 1
        // gives true, 0 gives false.
        entity.setIsRead(cursor.getShort(offset + 3) != 0);
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setPublishDate(cursor.getLong(offset + 6));
        // Boxed fields check isNull first so an absent value comes back as null and stays distinct
        // from a stored 0.
        entity.setMessageId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setUid(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setImage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCrId(cursor.getLong(offset + 10));
        entity.setWorkId(cursor.getLong(offset + 11));
        entity.setShowId(cursor.getLong(offset + 12));
        entity.setFlag(cursor.getInt(offset + 13));
        entity.setFromProfilePath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFromSsId(cursor.getLong(offset + 15));
        entity.setFromUsername(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFromNickname(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFamilyId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setIsFollowStatus(cursor.getInt(offset + 19));
        entity.setIsChecked(cursor.getInt(offset + 20));
    }

    
    /** Stores the row id assigned on insert as the entity's id. */
    @Override
    protected final Long updateKeyAfterInsert(SystemMessageDomain entity, long rowId) {
        // Copies SQLite's new row id into the entity so later update and delete calls can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(SystemMessageDomain entity) {
        // A null entity gives a null key; otherwise the id is returned, which stays null until the
        // entity is inserted or given one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    // true lets the base DAO write keys back and reload objects in place through the
    // three-argument readEntity.
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    // Needs a non-null entity, unlike getKey; true once an id is set.
    @Override
    public boolean hasKey(SystemMessageDomain entity) {
        return entity.getId() != null;
    }
}
