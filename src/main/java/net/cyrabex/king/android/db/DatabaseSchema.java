/*
 * Names the tables and builds the SQLite schema through the inner SchemaOpenHelper. DAOs extend
 * this class so they can create that non-static helper. onCreate makes the four tables, and
 * onUpgrade rebuilds two of them.
 */
package net.cyrabex.king.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseSchema {

	/**
	 * 数据库的名字
	 */
	private static final String DB_SCHEMA = "qianfang.db";

	/** 推送消息表 */
	public static final String KEY_ID = "_id";
	public static final String TABLE_4_NOTIFY = "notify";
	public static final String NOTIFY_USER_ID = "user_id";
	public static final String NOTIFY_CONTENT = "notify_content";
	public static final String NOTIFY_DATE = "notify_date";
	private static final String TABLE_4_NOTIFY_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_4_NOTIFY + " (" + KEY_ID + " INTEGER primary key autoincrement" + ", "
			+ NOTIFY_USER_ID + " text" + ", " + NOTIFY_CONTENT + " text"
			+ ", " + NOTIFY_DATE + " text" + ");";

	public static final String TABLE_4_TRSACCOUNTS = "trs_accounts";

	public static final String TABLE_4_CREDITREPAY = "credit_repay";

	public static final String TABLE_4_BALANCE = "balance";

	public final class SchemaOpenHelper extends SQLiteOpenHelper {

		private Context context;

		public SchemaOpenHelper(Context context) {

			// Version 11: opening a database with a lower stored version runs onUpgrade.
			super(context, DB_SCHEMA, null, 11);

			this.context = context;

		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			database.execSQL(TABLE_4_NOTIFY_CREATE);
			database.execSQL("CREATE TABLE IF NOT EXISTS trs_accounts (_id INTEGER primary key autoincrement, user_id text, bank text, receiver_name text, receiver_cd text, sender_name text, add_time text, sender_idcard text, phone_number text);");
			database.execSQL("CREATE TABLE IF NOT EXISTS balance (_id INTEGER primary key autoincrement, user_id text, bl_amt text, bl_card text, bl_time text);");
			// Unlike the others, this CREATE has no IF NOT EXISTS. It works on upgrade only
			// because onUpgrade drops credit_repay before calling onCreate.
			database.execSQL("CREATE TABLE credit_repay (_id INTEGER primary key autoincrement, mobile text, swip_time text, user_id text, bank text, credit_card text);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only credit_repay and trs_accounts are dropped, so notify and balance rows survive
			// an upgrade, and the IF NOT EXISTS statements leave those tables untouched.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_4_CREDITREPAY);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_4_TRSACCOUNTS);

			onCreate(db);
		}
	}

}
