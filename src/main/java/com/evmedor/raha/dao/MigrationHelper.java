/*
 * Rebuilds each given DAO's table in three steps: the old table is renamed to a _TEMP copy, the
 * DAO's static createTable makes a new table under the original name, and shared columns are
 * copied across. Constants fill new mandatory columns, and the copy is then dropped. The rename
 * must come first because the new table takes the same name; a table that did not exist is just
 * created.
 */
package com.evmedor.raha.dao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rebuilds the given DAOs' tables after a schema change and copies back every column that the
 * old and the new table share; columns the old table lacks take their defaults, or an empty
 * value where they must not be null and declare no default.
 */
public class MigrationHelper {

    private static final MigrationHelper INSTANCE = new MigrationHelper();

    public static MigrationHelper getInstance() {
        return INSTANCE;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String temp = table + "_TEMP";
            List<String> oldColumns = columnsOf(db, table);
            // Clears a copy left by an earlier run that stopped midway, so the rename below does
            // not collide with it.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            if (!oldColumns.isEmpty()) {
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            createTable(db, daoClass);
            if (oldColumns.isEmpty()) {
                continue;
            }
            List<String> kept = new ArrayList<>();
            // Kept columns follow the new DAO's property order. Columns found only in the old
            // table are dropped along with it.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    kept.add("\"" + column + "\"");
                }
            }
            if (!kept.isEmpty()) {
                String columns = String.join(",", kept);
                String values = columns;
                // table now names the freshly created table, so the fillers reflect the new
                // schema. For example, old _id and SS_ID plus a new DURATION INTEGER NOT NULL give
                // INSERT ("_id","SS_ID","DURATION") SELECT "_id","SS_ID",0.
                for (Map.Entry<String, String> filler : requiredFillers(db, table).entrySet()) {
                    if (!oldColumns.contains(filler.getKey())) {
                        columns += ",\"" + filler.getKey() + "\"";
                        values += "," + filler.getValue();
                    }
                }
                db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + values + " FROM \"" + temp + "\"");
            }
            // Without a shared column nothing is copied, yet the copy is still dropped along with
            // its rows.
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static List<String> columnsOf(Database db, String table) {
        // Checks sqlite_master first, since selecting from a missing table would throw.
        Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        boolean exists;
        try {
            exists = cursor.moveToFirst();
        } finally {
            cursor.close();
        }
        if (!exists) {
            return new ArrayList<>();
        }
        // LIMIT 0 fetches no rows but still reports the column names.
        cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }

    private static Map<String, String> requiredFillers(Database db, String table) {
        Map<String, String> fillers = new HashMap<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                // Only NOT NULL columns without a default need a filler; key columns are skipped.
                if (cursor.getInt(cursor.getColumnIndex("notnull")) != 0
                        && cursor.isNull(cursor.getColumnIndex("dflt_value"))
                        && cursor.getInt(cursor.getColumnIndex("pk")) == 0) {
                    String type = String.valueOf(cursor.getString(cursor.getColumnIndex("type"))).toUpperCase(Locale.ROOT);
                    // Types are matched by substring, so VARCHAR(20) gets '' and BLOB gets X''.
                    // INTEGER, REAL or a missing type (read as "NULL") get 0.
                    String value = type.contains("TEXT") || type.contains("CHAR") ? "''" : type.contains("BLOB") ? "X''" : "0";
                    fillers.put(cursor.getString(cursor.getColumnIndex("name")), value);
                }
            }
        } finally {
            cursor.close();
        }
        return fillers;
    }

    private static void createTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            // Calls the DAO's public static createTable(Database, boolean) with ifNotExists false,
            // since the rename above has freed the name. Any reflective failure, including an
            // exception thrown inside createTable, ends up as an IllegalStateException.
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No createTable in " + daoClass.getName(), e);
        }
    }
}
