/*
 * Opens the music database and, on an upgrade, rebuilds only the music table while keeping its
 * rows; the upgrade touches no other table.
 */
package com.evmedor.raha.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * Opens MusicCache's database; on upgrade the music table keeps its rows.
 */
public class MusicDbHelper extends DaoMaster.DevOpenHelper {
    public MusicDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.getInstance().migrate(db, MusicModelDomainDao.class);
    }
}
