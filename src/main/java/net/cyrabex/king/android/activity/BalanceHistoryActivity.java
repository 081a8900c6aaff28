/*
 * Keeps records, the list on screen, in step with BalanceDao. loadRecords replaces it with the
 * result of queryHistory for the current user (arguments 0 and 20) and tells HistoryAdapter to
 * redraw. onResume calls loadRecords, so the list refreshes on return from a detail screen or a
 * new enquiry. The ListView has one non-selectable header, so the positions that openRecord and
 * deleteAt(int) receive are one higher than the index into records. balanceDao is opened in
 * onCreate and closed in onDestroy.
 */
package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.BalanceHistoryBean;
import net.cyrabex.king.android.db.BalanceDao;
import net.cyrabex.king.android.util.CommonUtils;

/**
 * 余额查询记录
 *
 * The header's button reads a card for a new enquiry; the rows are this user's past enquiries
 * from BalanceDao, newest first. A tap opens one, its delete button or a long press removes it.
 */
public class BalanceHistoryActivity extends BaseActivity {

	final class HistoryAdapter extends BaseAdapter {
		final BalanceHistoryActivity activity = BalanceHistoryActivity.this;

		@Override
		public final int getCount() {
			// records stays null until the first loadRecords, so the adapter reports 0 rows until
			// then.
			return records == null ? 0 : records.size();
		}

		@Override
		public final Object getItem(int position) {
			// This position counts from the first record, unlike the ListView positions that
			// openRecord and deleteAt(int) receive.
			return records.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The delete listener is attached only when a row is inflated. Recycled rows keep
				// it, and the tag set below tells it which record the row shows now.
				convertView = getLayoutInflater().inflate(R.layout.list_item_balance_history, null);
				convertView.findViewById(R.id.btn_delete).setOnClickListener(new BalanceHistoryDeleteClickListener(this));
			}
			BalanceHistoryBean bean = records.get(position);
			((TextView) convertView.findViewById(R.id.tv_balance_card)).setText(bean.getCard());
			((TextView) convertView.findViewById(R.id.tv_balance)).setText(CommonUtils.centsToYuan(bean.getAmt()) + getString(R.string.dollar));
			((TextView) convertView.findViewById(R.id.tv_balance_time)).setText(bean.getSearchTime());
			// The tag is updated on every bind, so a recycled row's button always refers to its
			// current record.
			convertView.findViewById(R.id.btn_delete).setTag(bean);
			return convertView;
		}
	}

	Dialog dialog;
	private ArrayList<BalanceHistoryBean> records;
	private HistoryAdapter adapter;
	private BalanceDao balanceDao;

	/**
	 * Asks whether to delete the record at this list position or all records.
	 */
	static void deleteAt(BalanceHistoryActivity activity, int position) {
		String[] items = { activity.getString(R.string.balance_delete_one), activity.getString(R.string.balance_delete_all) };
		activity.dialog = new AlertDialog.Builder(activity).setItems(items, new BalanceHistoryDialogListener(activity, position))
				.setNegativeButton(R.string.cancel, new BalanceHistoryDialogNoOpListener(activity)).create();
		activity.dialog.show();
	}

	/** List positions count the header as 0, so position 1 is records.get(0). */
	final void deleteAt(int position) {
		// Example: a tap on the second record row arrives as position 2 and deletes
		// records.get(1).
		deleteById(records.get(position - 1).getId());
	}

	final void deleteById(long id) {
		// The delete is limited to the current user's id as well as the record id.
		balanceDao.deleteById(BaseApplication.instance.userInfo.getUserId(), id);
	}

	final void deleteAllRecords() {
		// Reloads after deleting, so the list empties straight away.
		balanceDao.deleteByUser(BaseApplication.instance.userInfo.getUserId());
		loadRecords();
	}

	final void loadRecords() {
		records = balanceDao.queryHistory(BaseApplication.instance.userInfo.getUserId(), 0, 20);
		adapter.notifyDataSetChanged();
	}

	final void openRecord(int position) {
		// Subtracts the same header offset as deleteAt(int). The amount is passed to
		// BalanceActivity as stored, in fen.
		BalanceHistoryBean bean = records.get(position - 1);
		Intent intent = new Intent(this, BalanceActivity.class);
		intent.putExtra("card", bean.getCard());
		intent.putExtra("amount", bean.getAmt());
		intent.putExtra("time", bean.getSearchTime());
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_history_activity);
		setupBackButton(getString(R.string.balance_title));
		balanceDao = new BalanceDao(this);
		ListView listView = (ListView) findViewById(R.id.listview);
		View header = getLayoutInflater().inflate(R.layout.list_header_balance_history, null);
		header.findViewById(R.id.btn_check_balance).setOnClickListener(new BalanceHistoryCardReadListener(this));
		// Passing false makes the header unselectable, but it still takes list position 0.
		listView.addHeaderView(header, null, false);
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BalanceHistoryItemClickListener(this));
		listView.setOnItemLongClickListener(new BalanceHistoryItemLongClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadRecords();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The DAO stays open for as long as the activity exists, because delete and load can run
		// at any time before this point.
		balanceDao.close();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 2:
			// Not cancelable, so the user has to pick one of the two buttons.
			return new AlertDialog.Builder(this).setTitle(R.string.easy_register_user_tip).setMessage(R.string.easy_register_user_reminder)
					.setCancelable(false).setPositiveButton(R.string.easy_register_user, new BalanceHistoryApplyServiceListener(this))
					.setNegativeButton(R.string.later, new BalanceHistoryDismissListener(this)).create();
		default:
			return super.onCreateDialog(id);
		}
	}
}
