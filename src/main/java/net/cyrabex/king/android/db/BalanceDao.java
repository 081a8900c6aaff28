/*
 * Reads and writes rows of the balance table, one user at a time. The constructor opens a writable
 * database through SchemaOpenHelper. That helper is an inner class of DatabaseSchema, so it needs
 * this class as its enclosing instance. queryHistory, insert and both deletes reuse that handle
 * until close() shuts the helper. Rows are scoped by user_id, and deleteById also needs the row's
 * _id.
 */
package net.cyrabex.king.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.cyrabex.king.android.beans.BalanceHistoryBean;
import net.cyrabex.king.android.util.Logger;

/**
 * 余额DAO
 */
public final class BalanceDao extends DatabaseSchema {

	private Context context;
	private SchemaOpenHelper dbHelper;
	private SQLiteDatabase db;

	public BalanceDao(Context context) {
		this.context = context;
		dbHelper = new SchemaOpenHelper(this.context);
		// The database is opened here in the constructor, so the other methods can be called at
		// once without a separate open step.
		db = dbHelper.getWritableDatabase();
	}

	// 得到历史数据
	public ArrayList<BalanceHistoryBean> queryHistory(String user_id, int page,
			int pageSize) {
		Cursor cur = null;
		ArrayList<BalanceHistoryBean> list = new ArrayList<BalanceHistoryBean>();
		try {

			// Offset is page * pageSize. Page 0 with size 20 gives
			// 0 (rows 1-20); page 2 gives 40. Newest bl_time comes first.
			cur = db.rawQuery(
					"select _id,bl_amt,bl_time,bl_card from balance "
							+ " where user_id = ? order by bl_time desc limit ?,?  ",

					new String[] { user_id, "" + (page * pageSize),
							String.valueOf(pageSize) });

			Logger.logInfo("query trade " + "Record sql: " + "select _id,bl_amt,bl_time,bl_card from balance "
							+ " where user_id = ? order by bl_time desc limit ?,?  ");
			while (cur.moveToNext()) {
				String blCard = cur
						.getString(cur.getColumnIndex("bl_card"));
				String blTime = cur
						.getString(cur.getColumnIndex("bl_time"));

				String blAmt = cur.getString(cur
						.getColumnIndex("bl_amt"));
				long id = cur.getInt(cur.getColumnIndex("_id"));
				BalanceHistoryBean bean = new BalanceHistoryBean();

				bean.setAmt(blAmt);
				bean.setCard(blCard);

				bean.setSearchTime(blTime);
				bean.setId(id);

				list.add(bean);

			}
			return list;
		} catch (Exception e) {
			// Any exception, such as a missing column, is logged and the rows read so far are
			// returned. Callers therefore get a possibly partial list instead of an error, and the
			// cursor is still closed in finally.
			Logger.logException(e);
			return list;
		} finally {
			if (cur != null) {
				cur.close();
			}

		}
	}


	public void close() {
		dbHelper.close();
	}

	/**
	 * 插入数据
	 * 
	 * @param values
	 */

	public void insert(ContentValues values) {
		// values is passed through unchanged, so the caller must supply the column keys user_id,
		// bl_amt, bl_card and bl_time; _id is assigned by the table's autoincrement.
		db.insert(TABLE_4_BALANCE, null, values);
	}

	/**
	 * 删除某个用户的数据
	 * 
	 * @param user_id
	 */
	public void deleteByUser(String user_id) {

		db.delete(TABLE_4_BALANCE, "user_id = ?  ",
				new String[] { user_id });
		Logger.logInfo("del all user_id" + "datas");
	}

	/**
	 * 删除单个数据
	 * 
	 * @param user_id
	 * @param id
	 */
	public void deleteById(String user_id, long id) {

		db.delete(TABLE_4_BALANCE,
				"user_id = ?  and _id = ? ",
				new String[] { user_id, String.valueOf(id) });
		Logger.logInfo("del single sql : "
					+ user_id + "  " + id );
	}
}
