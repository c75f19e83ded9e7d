/*
 * Maps LocalKaraokeDomain objects to five-column rows and back for greenDAO. bindValues fills
 * insert and update statements, readEntity builds or refreshes objects from a cursor, and
 * updateKeyAfterInsert writes the generated row id back. Column order is fixed by Properties:
 * ordinal n is bind index n + 1 and cursor column offset + n.
 */
package com.evmedor.raha.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmedor.raha.domain.LocalKaraokeDomain;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_KARAOKE_DOMAIN". The songs recorded on this device, kept by LocalKaraokeCache.
 */
public class LocalKaraokeDomainDao extends AbstractDao<LocalKaraokeDomain, Long> {

    public static final String TABLENAME = "LOCAL_KARAOKE_DOMAIN";

    public static class Properties {
        /**
         * Id is the only key property and maps to "_id". AddTime is a primitive long, so it never
         * reads as null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SongName = new Property(1, String.class, "songName", false, "SONG_NAME");
        public final static Property ArtistName = new Property(2, String.class, "artistName", false, "ARTIST_NAME");
        public final static Property KaraokeLocalFilePath = new Property(3, String.class, "karaokeLocalFilePath", false, "KARAOKE_LOCAL_FILE_PATH");
        public final static Property AddTime = new Property(4, long.class, "addTime", false, "ADD_TIME");
    }

    public LocalKaraokeDomainDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_KARAOKE_DOMAIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SONG_NAME\" TEXT," + // 1: songName
                "\"ARTIST_NAME\" TEXT," + // 2: artistName
                "\"KARAOKE_LOCAL_FILE_PATH\" TEXT," + // 3: karaokeLocalFilePath
                "\"ADD_TIME\" INTEGER NOT NULL );"); // 4: addTime
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_KARAOKE_DOMAIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalKaraokeDomain entity) {
        // Statements are reused, so earlier bindings are cleared first; a null field is then left
        // unbound and stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, letting SQLite pick the next AUTOINCREMENT row id on insert.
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
        // addTime is bound on every call because its column is NOT NULL.
        stmt.bindLong(5, entity.getAddTime());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalKaraokeDomain entity) {
        // Same binding for greenDAO's Database statements; change both overloads together.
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
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalKaraokeDomain entity, long rowId) {
        // Sets the new row id on the object, so after insert the same object can be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalKaraokeDomain entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refill an existing object in place through the three-argument readEntity.
        return true;
    }

    @Override
    public LocalKaraokeDomain readEntity(Cursor cursor, int offset) {
        // Columns are read from offset on, e.g. offset 0 reads id from column 0 and addTime from
        // column 4. Nullable columns are checked with isNull first.
        return new LocalKaraokeDomain(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // songName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // artistName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // karaokeLocalFilePath
                cursor.getLong(offset + 4) // addTime
        );
    }

    @Override
    public void readEntity(Cursor cursor, LocalKaraokeDomain entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArtistName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKaraokeLocalFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddTime(cursor.getLong(offset + 4));
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean hasKey(LocalKaraokeDomain entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }
}
