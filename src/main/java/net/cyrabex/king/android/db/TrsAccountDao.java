/*
 * Keeps payee accounts per user in trs_accounts and lists the most recent ones. One instance,
 * built on the first getInstance call, uses the database that BaseDao opens. save always inserts a
 * new row, while exists and update both match on user_id and receiver_cd. A caller avoids
 * duplicates by checking exists and then choosing update or save. Both writes stamp add_time with
 * the current milliseconds, which queryByUser sorts on.
 */
package net.cyrabex.king.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import net.cyrabex.king.android.beans.TrsAccountBean;
import net.cyrabex.king.android.util.Logger;

/**
 * [收款人账户表 DAO]
 */
public final class TrsAccountDao extends BaseDao {
	private static TrsAccountDao instance;

	private TrsAccountDao() {

	}

	public static TrsAccountDao getInstance() {
		if (instance == null) {
			instance = new TrsAccountDao();
		}
		return instance;
	}

	/**
	 * 保存 收款人数据
	 * 
	 */

	public Object save(Object o) {
		TrsAccountBean bean = (TrsAccountBean) o;
		// Rows with a null or empty receiver card are not stored, and the method always returns
		// null.
		if (bean.getReceiveCd() != null && !bean.getReceiveCd().equals("")) {

			// 插入数据
			ContentValues values = new ContentValues();
			values.put("receiver_name",
					bean.getReceiverName());
			values.put("receiver_cd", bean.getReceiveCd());
			values.put("sender_name",
					bean.getSenderName());
			values.put("user_id", bean.getUser_id());
			values.put("phone_number",
					bean.getPhoneNumber());
			values.put("bank", bean.getBankName());
			values.put("add_time",
					System.currentTimeMillis());
			values.put("sender_idcard", bean.getSenderIdcard());
			db.insert(TABLE_4_TRSACCOUNTS, null, values);

		}
		return null;

	}

	/*
	 * 查询某个用户最近的收款人账户
	 */

	public Object queryByUser(String user_id) {
		Cursor cur = null;

		ArrayList<TrsAccountBean> list = new ArrayList<TrsAccountBean>();
		try {

			// SQLite reads the offset -1 as zero, so this returns up to five accounts, latest
			// add_time first.
			cur = db.rawQuery(
					"select _id,"
							+ "receiver_name"
							+ ","
							+

							"receiver_cd"
							+ ","
							+ "bank"
							+ ","
							+ "sender_idcard"
							+ ","
							+ "sender_name"
							+ ","
							+ "phone_number"
							+ ","
							+ "add_time"
							+ " from "
							+ TABLE_4_TRSACCOUNTS
							+ " "
							+ " where user_id = ? order by add_time desc limit ?,?  ",

					new String[] { user_id, "-1", String.valueOf(5) });

			while (cur.moveToNext()) {
				String destination_name = cur.getString(cur
						.getColumnIndex("receiver_name"));
				String destination_cd = cur.getString(cur
						.getColumnIndex("receiver_cd"));

				String tra_name = cur.getString(cur
						.getColumnIndex("sender_name"));
				String phonenum = cur.getString(cur
						.getColumnIndex("phone_number"));
				String bank = cur.getString(cur
						.getColumnIndex("bank"));
				String idcard = cur.getString(cur
						.getColumnIndex("sender_idcard"));

				String keyId = cur.getString(cur
						.getColumnIndex("_id"));

				TrsAccountBean bean = new TrsAccountBean();
				bean.setKeyId("_id");
				bean.setReceiverName(destination_name);
				bean.setReceiveCd(destination_cd);
				bean.setSenderName(tra_name);
				bean.setPhoneNumber(phonenum);
				bean.setKeyId(keyId);
				// user_id is not among the selected columns, so each bean takes it from the
				// argument. The list is an ArrayList<TrsAccountBean> returned as Object.
				bean.setUser_id(user_id);
				bean.setBankName(bank);
				bean.setSenderIdcard(idcard);
				list.add(bean);
			}
			return list;

		} catch (Exception e) {
			Logger.logException(e);
			return list;
		} finally {
			if (cur != null) {
				cur.close();
			}

		}
	}

	@Override
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}

	}

	/**
	 * 判断 记录字否存在
	 * 
	 * @param idName
	 *            user_id
	 * @param idValue
	 *            receiver_cd
	 * @return boolean
	 */
	public boolean exists(String idName, String idValue) {
		Cursor cur = null;
		try {
			// Despite their names, idName is the user_id and idValue the receiver_cd value. Any
			// matching row gives true, and a query error gives false.
			cur = db.rawQuery("select _id from " + TABLE_4_TRSACCOUNTS
					+ " " + " where user_id = ? and "

					+ "receiver_cd" + " = ?",
					new String[] { idName, idValue });
			if (cur.moveToNext()) {
				return true;
			}
			return false;

		} catch (Exception e) {
			Logger.logException(e);
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}

		}

	}

	/** 更新 其他字段 */
	public Object update(Object o) {
		TrsAccountBean bean = (TrsAccountBean) o;
		ContentValues values = new ContentValues();
		values.put("receiver_name", bean.getReceiverName());
		values.put("sender_name", bean.getSenderName());
		values.put("sender_idcard", bean.getSenderIdcard());
		values.put("phone_number", bean.getPhoneNumber());
		values.put("add_time", System.currentTimeMillis());
		// Every row for this user and card is updated. bank and receiver_cd stay as saved, and the
		// new add_time moves the account to the top of queryByUser.
		db.update(TABLE_4_TRSACCOUNTS, values, "user_id = ? and "

		+ "receiver_cd" + " =  ? ", new String[] {
				bean.getUser_id(), bean.getReceiveCd() });

		return null;

	}

}
