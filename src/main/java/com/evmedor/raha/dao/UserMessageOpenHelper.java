/*
 * Opens the database through DevOpenHelper, so a new file gets every table. On a version upgrade
 * it hands only the user and system message DAO tables to MigrationHelper.
 */
package com.evmedor.raha.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class UserMessageOpenHelper extends DaoMaster.DevOpenHelper {
    public UserMessageOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }


    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

        String versionInfo = "oldVersion:" + oldVersion + "," + "newVersion" + newVersion;

        MigrationHelper.getInstance().migrate(db, UserDomainDao.class, SystemMessageDomainDao.class);

    }

}
