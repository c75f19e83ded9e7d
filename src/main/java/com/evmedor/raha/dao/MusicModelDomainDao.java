/*
 * Maps MusicModelDomain objects to ten-column rows and back for greenDAO. bindValues fills insert
 * and update statements, readEntity builds or refreshes objects from a cursor, and
 * updateKeyAfterInsert copies the generated id back. Properties fixes the order: ordinal n is bind
 * index n + 1 and cursor column offset + n, so Singer, ordinal 9, is bound at 10 and read at
 * offset + 9. MigrationHelper calls createTable by reflection, so its static signature has to stay
 * as it is.
 */
package com.evmedor.raha.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmedor.raha.domain.MusicModelDomain;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MUSIC_MODEL_DOMAIN". The shared music list, kept by MusicCache; isAdded and
 * isPlaying are not stored.
 */
public class MusicModelDomainDao extends AbstractDao<MusicModelDomain, Long> {

    public static final String TABLENAME = "MUSIC_MODEL_DOMAIN";

    public static class Properties {
        /**
         * Only Id is a key. SsId, TopDate, IsNetSong and Duration are primitives with NOT NULL
         * columns, while the string properties may be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SsId = new Property(1, long.class, "ssId", false, "SS_ID");
        public final static Property ProfilePath = new Property(2, String.class, "profilePath", false, "PROFILE_PATH");
        public final static Property AccId = new Property(3, String.class, "accId", false, "ACC_ID");
        public final static Property MusicName = new Property(4, String.class, "musicName", false, "MUSIC_NAME");
        public final static Property MusicUrl = new Property(5, String.class, "musicUrl", false, "MUSIC_URL");
        public final static Property TopDate = new Property(6, long.class, "topDate", false, "TOP_DATE");
        /**
         * A boolean property, stored in an INTEGER column as 1 or 0.
         */
        public final static Property IsNetSong = new Property(7, boolean.class, "isNetSong", false, "IS_NET_SONG");
        public final static Property Duration = new Property(8, long.class, "duration", false, "DURATION");
        public final static Property Singer = new Property(9, String.class, "singer", false, "SINGER");
    }

    public MusicModelDomainDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false, as MigrationHelper passes it, this fails if the table already
        // exists.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_MODEL_DOMAIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SS_ID\" INTEGER NOT NULL ," + // 1: ssId
                "\"PROFILE_PATH\" TEXT," + // 2: profilePath
                "\"ACC_ID\" TEXT," + // 3: accId
                "\"MUSIC_NAME\" TEXT," + // 4: musicName
                "\"MUSIC_URL\" TEXT," + // 5: musicUrl
                "\"TOP_DATE\" INTEGER NOT NULL ," + // 6: topDate
                "\"IS_NET_SONG\" INTEGER NOT NULL ," + // 7: isNetSong
                "\"DURATION\" INTEGER NOT NULL ," + // 8: duration
                "\"SINGER\" TEXT);"); // 9: singer
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_MODEL_DOMAIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicModelDomain entity) {
        // Reused statements keep old values, so bindings are cleared before each entity; a null
        // string or id is then left unbound and stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // An unbound id lets SQLite assign the next AUTOINCREMENT row id on insert.
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound on every call, as their columns are NOT NULL.
        stmt.bindLong(2, entity.getSsId());
        String profilePath = entity.getProfilePath();
        if (profilePath != null) {
            stmt.bindString(3, profilePath);
        }
        String accId = entity.getAccId();
        if (accId != null) {
            stmt.bindString(4, accId);
        }
        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(5, musicName);
        }
        String musicUrl = entity.getMusicUrl();
        if (musicUrl != null) {
            stmt.bindString(6, musicUrl);
        }
        stmt.bindLong(7, entity.getTopDate());
        // true is stored as 1 and false as 0.
        stmt.bindLong(8, entity.getIsNetSong() ? 1L : 0L);
        stmt.bindLong(9, entity.getDuration());
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(10, singer);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicModelDomain entity) {
        // Same binding for greenDAO's Database statements; the two overloads must change together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSsId());
        String profilePath = entity.getProfilePath();
        if (profilePath != null) {
            stmt.bindString(3, profilePath);
        }
        String accId = entity.getAccId();
        if (accId != null) {
            stmt.bindString(4, accId);
        }
        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(5, musicName);
        }
        String musicUrl = entity.getMusicUrl();
        if (musicUrl != null) {
            stmt.bindString(6, musicUrl);
        }
        stmt.bindLong(7, entity.getTopDate());
        stmt.bindLong(8, entity.getIsNetSong() ? 1L : 0L);
        stmt.bindLong(9, entity.getDuration());
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(10, singer);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(MusicModelDomain entity, long rowId) {
        // Puts the new row id on the inserted object so later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MusicModelDomain entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows refreshing an existing object in place through the three-argument readEntity.
        return true;
    }

    @Override
    public MusicModelDomain readEntity(Cursor cursor, int offset) {
        // Reads from offset onward. Id and string columns are checked with isNull, while primitive
        // columns are read directly since they are NOT NULL.
        return new MusicModelDomain(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // ssId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // profilePath
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // accId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // musicName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // musicUrl
                cursor.getLong(offset + 6), // topDate
                cursor.getShort(offset + 7) != 0, // isNetSong
                cursor.getLong(offset + 8), // duration
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // singer
        );
    }

    @Override
    public void readEntity(Cursor cursor, MusicModelDomain entity, int offset) {
        // Overwrites every field of the given object, id included, from the cursor row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSsId(cursor.getLong(offset + 1));
        entity.setProfilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMusicName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMusicUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTopDate(cursor.getLong(offset + 6));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setIsNetSong(cursor.getShort(offset + 7) != 0);
        entity.setDuration(cursor.getLong(offset + 8));
        entity.setSinger(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, giving null when the row has none.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean hasKey(MusicModelDomain entity) {
        // Unlike getKey, this expects a non-null entity; it is true once an id is set, e.g. after
        // insert.
        return entity.getId() != null;
    }
}
