/*
 * Keeps one row per user and credit card in credit_repay, recording the last swipe time and
 * mobile, and lists a user's newest entries. A single instance, built on the first getInstance
 * call, shares the database handle that BaseDao opens. release() closes that handle and clears the
 * instance, so the next getInstance opens a new one. save calls exists to choose between update
 * and insert, and queryByUser reads the rows back into beans.
 */
package net.cyrabex.king.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import net.cyrabex.king.android.beans.CreditRepayBean;
import net.cyrabex.king.android.util.Logger;

public final class CreditRepayDao extends BaseDao {
    private static CreditRepayDao instance;

    private CreditRepayDao() {
    }

    public static CreditRepayDao getInstance() {
        if (instance == null) {
            instance = new CreditRepayDao();
        }
        return instance;
    }

    /**
     * Returns true as soon as the cursor has a row for this user_id and credit_card pair. A query
     * error also yields false, which makes save insert.
     */
    private boolean exists(CreditRepayBean bean) {
        Cursor cur = null;
        try {

            cur = db.rawQuery("select _id from credit_repay "
                            + " where user_id = ? and credit_card = ?",

                    new String[]{bean.getUser_id(), bean.getCreditCard()});
            Logger.logInfo("query trade " + "Record sql: " + "select _id from credit_repay "
                    + " where user_id = ? and credit_card = ?");
            while (cur.moveToNext()) {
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


    /**
     * Does nothing when the card number is null or empty, and always returns null. For a known
     * card only swip_time and mobile change, so bank keeps the value from the first insert. For
     * example, saving card A twice for user u leaves one row holding the second call's time.
     */
    public Object save(Object o) {
        CreditRepayBean bean = (CreditRepayBean) o;
        if (bean.getCreditCard() != null && !bean.getCreditCard().equals("")) {

            if (exists(bean)) {
                // 更新已有记录
                ContentValues values = new ContentValues();
                values.put("swip_time", bean.getTradeTime());
                values.put("mobile", bean.getMobile());
                db.update(DatabaseSchema.TABLE_4_CREDITREPAY, values, "user_id = ? and credit_card =  ? ",
                        new String[]{bean.getUser_id(), bean.getCreditCard()});
            } else {
                // 插入数据
                ContentValues values = new ContentValues();
                values.put("credit_card", bean.getCreditCard());
                values.put("mobile", bean.getMobile());
                values.put("swip_time", bean.getTradeTime());
                values.put("user_id", bean.getUser_id());
                values.put("bank", bean.getBank());
                db.insert(DatabaseSchema.TABLE_4_CREDITREPAY, null, values);

            }
        }
        return null;

    }

    public Object queryByUser(String user_id) {
        Cursor cur = null;
        ArrayList<CreditRepayBean> list = new ArrayList<CreditRepayBean>();
        try {

            // SQLite treats the offset -1 as zero, so this returns at most the ten rows with the
            // greatest swip_time text for the user.
            cur = db.rawQuery(
                    "select _id,credit_card,mobile,swip_time,bank"
							+ " from credit_repay "
							+ " where user_id = ? order by swip_time"
                            + " desc limit ?,?  ",

                    new String[]{user_id, "-1",
                            String.valueOf(10)});
            Logger.logInfo("query trade " + "Record sql: " + "select _id,credit_card,mobile,swip_time,bank"
                    + " from credit_repay "
                    + " where user_id = ? order by swip_time desc limit ?,?  ");

            while (cur.moveToNext()) {
                String creditCard = cur.getString(cur
                        .getColumnIndex("credit_card"));
                String creditTime = cur.getString(cur
                        .getColumnIndex("swip_time"));

                String mobile = cur.getString(cur
                        .getColumnIndex("mobile"));
                String keyId = cur.getString(cur
                        .getColumnIndex("_id"));

                String bank = cur.getString(cur
                        .getColumnIndex("bank"));

                // user_id isn't selected, so the returned beans carry no user id. The result is an
                // ArrayList<CreditRepayBean> typed as Object, which callers must cast.
                CreditRepayBean bean = new CreditRepayBean();

                bean.setCreditCard(creditCard);
                bean.setTradeTime(creditTime);
                bean.setKeyId(keyId);
                bean.setBank(bank);

                bean.setMobile(mobile);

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

    public void release() {
        close();

        if (instance != null) {
            instance = null;
        }
    }
}
