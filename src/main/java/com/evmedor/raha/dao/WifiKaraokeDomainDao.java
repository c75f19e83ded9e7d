/*
 * Maps WifiKaraokeDomain objects to rows of one SQLite table for greenDAO. Properties gives each
 * field an ordinal that fixes its place everywhere: the column order in createTable, the 1-based
 * bind index (ordinal plus one) in both bindValues overloads, and the cursor column at offset plus
 * ordinal in readEntity and readKey. The id is the key: an insert with a null id leaves it
 * unbound, and updateKeyAfterInsert copies the new row id back into the entity.
 */
package com.evmedor.raha.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmedor.raha.domain.WifiKaraokeDomain;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WIFI_KARAOKE_DOMAIN".
 */
public class WifiKaraokeDomainDao extends AbstractDao<WifiKaraokeDomain, Long> {

    public static final String TABLENAME = "WIFI_KARAOKE_DOMAIN";


    /**
     * Properties of entity WifiKaraokeDomain.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key, stored in column _id. Changing any ordinal without also
         * moving the matching column, bind index and cursor offset would read and write the wrong
         * fields.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SongName = new Property(1, String.class, "songName", false, "SONG_NAME");
        public final static Property ArtistName = new Property(2, String.class, "artistName", false, "ARTIST_NAME");
        public final static Property KaraokeLocalFilePath = new Property(3, String.class, "karaokeLocalFilePath", false, "KARAOKE_LOCAL_FILE_PATH");
        /**
         * addTime is a primitive long, so it maps to a NOT NULL column and is always bound and
         * read without a null check.
         */
        public final static Property AddTime = new Property(4, long.class, "addTime", false, "ADD_TIME");
        public final static Property SongURL = new Property(5, String.class, "songURL", false, "SONG_URL");
        public final static Property LrcPath = new Property(6, String.class, "lrcPath", false, "LRC_PATH");
    }


    public WifiKaraokeDomainDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, SQLite skips the statement when the table already exists; with
        // false, the statement fails instead.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WIFI_KARAOKE_DOMAIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SONG_NAME\" TEXT," + // 1: songName
                "\"ARTIST_NAME\" TEXT," + // 2: artistName
                "\"KARAOKE_LOCAL_FILE_PATH\" TEXT," + // 3: karaokeLocalFilePath
                "\"ADD_TIME\" INTEGER NOT NULL ," + // 4: addTime
                "\"SONG_URL\" TEXT," + // 5: songURL
                "\"LRC_PATH\" TEXT);"); // 6: lrcPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIFI_KARAOKE_DOMAIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WifiKaraokeDomain entity) {
        // The statement is reused across rows, so old values are cleared first. A null field is
        // then simply not bound and stays NULL; for example, an entity with no lrcPath leaves
        // index 7 NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(2, songName);
        }

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(3, artistName);
        }

        String karaokeLocalFilePath = entity.getKaraokeLocalFilePath();
        if (karaokeLocalFilePath != null) {
            stmt.bindString(4, karaokeLocalFilePath);
        }
        stmt.bindLong(5, entity.getAddTime());

        String songURL = entity.getSongURL();
        if (songURL != null) {
            stmt.bindString(6, songURL);
        }

        String lrcPath = entity.getLrcPath();
        if (lrcPath != null) {
            stmt.bindString(7, lrcPath);
        }
    }

    /**
     * Same binding through greenDAO's Database wrapper; both overloads must list the fields with
     * the same order and indices.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WifiKaraokeDomain entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(2, songName);
        }

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(3, artistName);
        }

        String karaokeLocalFilePath = entity.getKaraokeLocalFilePath();
        if (karaokeLocalFilePath != null) {
            stmt.bindString(4, karaokeLocalFilePath);
        }
        stmt.bindLong(5, entity.getAddTime());

        String songURL = entity.getSongURL();
        if (songURL != null) {
            stmt.bindString(6, songURL);
        }

        String lrcPath = entity.getLrcPath();
        if (lrcPath != null) {
            stmt.bindString(7, lrcPath);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(WifiKaraokeDomain entity, long rowId) {
        // After an insert with a null id, SQLite's new row id (say 5) is written into the entity,
        // so later updates and deletes find that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WifiKaraokeDomain entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements for this entity type.
        return true;
    }

    @Override
    public WifiKaraokeDomain readEntity(Cursor cursor, int offset) {
        // offset is the index of the entity's first column in the cursor, so with offset 3 the id
        // is read from column 3 and addTime from column 7. Each nullable column maps to null
        // rather than a default value.
        WifiKaraokeDomain entity = new WifiKaraokeDomain( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // songName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // artistName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // karaokeLocalFilePath
                cursor.getLong(offset + 4), // addTime
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // songURL
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // lrcPath
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WifiKaraokeDomain entity, int offset) {
        // Refreshes an existing object in place, using the same column layout, instead of creating
        // a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArtistName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKaraokeLocalFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddTime(cursor.getLong(offset + 4));
        entity.setSongURL(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLrcPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, returning null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean hasKey(WifiKaraokeDomain entity) {
        // A null id means the entity has no row yet.
        return entity.getId() != null;
    }
}
