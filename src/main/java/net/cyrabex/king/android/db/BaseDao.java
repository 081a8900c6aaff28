/*
 * Base for the singleton DAOs. Its field initializers open a writable database from
 * BaseApplication.instance, so that instance must exist before any subclass is built; close()
 * releases it.
 */
package net.cyrabex.king.android.db;

import android.database.sqlite.SQLiteDatabase;

import net.cyrabex.king.android.base.BaseApplication;

public abstract class BaseDao extends DatabaseSchema {
    protected SchemaOpenHelper dbHelper = new SchemaOpenHelper(BaseApplication.instance);
    protected SQLiteDatabase db = dbHelper.getWritableDatabase();

    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }

    }

}
