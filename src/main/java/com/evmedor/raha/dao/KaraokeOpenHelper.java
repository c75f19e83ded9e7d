package com.evmedor.raha.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class KaraokeOpenHelper extends DaoMaster.DevOpenHelper {
    public KaraokeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }


    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

        String versionInfo = "oldVersion:" + oldVersion + "," + "newVersion" + newVersion;

        // Only LocalKaraokeDomainDao is passed to the migration. Tables of the other registered
        // DAOs are not named on upgrade.
        MigrationHelper.getInstance().migrate(db, LocalKaraokeDomainDao.class);

    }


}
