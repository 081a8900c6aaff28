/*
 * Stores and reads push messages in the notify table. The constructor does not open the database.
 * open() must run before queryNotifies, insert or close, since all three use the fields that
 * open() sets.
 */
package net.cyrabex.king.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * [推送消息DAO]
 */
public final class NotifyDao extends DatabaseSchema {

    private final Context context;
    private SchemaOpenHelper dbHelper;
    private SQLiteDatabase db;

    public NotifyDao(Context context) {
        this.context = context;
    }

    /**
     * 返回推送消息的游标
     *
     * @return
     */
    public Cursor queryNotifies(String user_id, String time) {
        // A null or empty time returns all of the user's messages. Otherwise only rows whose date
        // is greater than time, compared as text, are returned, newest first. The caller owns the
        // returned cursor and must close it.
        if (time == null || time.equals("")) {
            return db.query(TABLE_4_NOTIFY, new String[]{KEY_ID, NOTIFY_DATE,
                            NOTIFY_CONTENT}, NOTIFY_USER_ID + "= ?",
                    new String[]{String.valueOf(user_id)},
                    null, null, NOTIFY_DATE + " desc");
        } else {
            return db.query(TABLE_4_NOTIFY, new String[]{KEY_ID, NOTIFY_DATE,
                            NOTIFY_CONTENT}, NOTIFY_USER_ID + "= ? and " + NOTIFY_DATE + "> ?",
                    new String[]{String.valueOf(user_id), time}, null, null,
                    NOTIFY_DATE + " desc");
        }
    }

    public NotifyDao open() {
        dbHelper = new SchemaOpenHelper(context);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void insert(ContentValues values) {
        db.insert(TABLE_4_NOTIFY, null, values);
    }

    public void close() {
        dbHelper.close();
    }

}
