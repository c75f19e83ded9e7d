/*
 * Ties the seven entity DAOs to one SQLite database through greenDAO. The constructor registers
 * each DAO class so its config is stored in daoConfigMap, and each session built from that map
 * hands out those DAOs. createAllTables and dropAllTables call every DAO's static table statement
 * in the same fixed order. DevOpenHelper builds the full schema when the database file is new.
 * Schema version 2 is given to both the master and the open helper.
 */
package com.evmedor.raha.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


public class DaoMaster extends AbstractDaoMaster {


    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Only classes registered here get a config in daoConfigMap, so a DAO left out could not
        // be reached from any session that newSession builds.
        super(db, 2);
        registerDaoClass(LocalKaraokeDomainDao.class);
        registerDaoClass(MusicModelDomainDao.class);
        registerDaoClass(SearUserHisDomainDao.class);
        registerDaoClass(SearchRoomHisDomainDao.class);
        registerDaoClass(SystemMessageDomainDao.class);
        registerDaoClass(UserDomainDao.class);
        registerDaoClass(WifiKaraokeDomainDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        LocalKaraokeDomainDao.createTable(db, ifNotExists);
        MusicModelDomainDao.createTable(db, ifNotExists);
        SearUserHisDomainDao.createTable(db, ifNotExists);
        SearchRoomHisDomainDao.createTable(db, ifNotExists);
        SystemMessageDomainDao.createTable(db, ifNotExists);
        UserDomainDao.createTable(db, ifNotExists);
        WifiKaraokeDomainDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        LocalKaraokeDomainDao.dropTable(db, ifExists);
        MusicModelDomainDao.dropTable(db, ifExists);
        SearUserHisDomainDao.dropTable(db, ifExists);
        SearchRoomHisDomainDao.dropTable(db, ifExists);
        SystemMessageDomainDao.dropTable(db, ifExists);
        UserDomainDao.dropTable(db, ifExists);
        WifiKaraokeDomainDao.dropTable(db, ifExists);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public abstract static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The 2 is the schema version; when a stored database has a lower version, the open
            // helper calls onUpgrade instead of onCreate.
            super(context, name, factory, 2);
        }

        // Creates all tables when the database is first created
        @Override
        public void onCreate(Database db) {
            // onCreate runs only for a fresh file, so a plain CREATE TABLE is used; false means a
            // table that already exists makes the statement fail.
            DaoMaster.createAllTables(db, false);
        }
    }

}
