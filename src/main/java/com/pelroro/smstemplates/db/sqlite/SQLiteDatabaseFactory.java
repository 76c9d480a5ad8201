/*
 * Holds one SQLite database opened through SQLiteDatabaseHelper. Callers must run init before
 * getDatabase, which returns null until then. The connection is closed explicitly or when the
 * object is finalized.
 */
package com.pelroro.smstemplates.db.sqlite;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.pelroro.smstemplates.info.VersionUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SQLiteDatabaseFactory {

    private SQLiteDatabaseHelper helper;
    private SQLiteDatabase database;

    @Inject
    public SQLiteDatabaseFactory() {
    }

    public void init(Context context, boolean writable, boolean enableConstraints)
            throws PackageManager.NameNotFoundException {
        // The app's version code serves as the schema version, and a NameNotFoundException from
        // that lookup propagates to the caller.
        helper = new SQLiteDatabaseHelper(context, "database", null, VersionUtils.getVersionCode(context));
        if (writable) {
            database = helper.getWritableDatabase();
            if (enableConstraints)
                database.execSQL("PRAGMA foreign_keys = ON");
        } else {
            database = helper.getReadableDatabase();
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    public void closeDatabase() {
        database.close();
    }
}
