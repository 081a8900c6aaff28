/*
 * Lists transfer records in a ListView through an inner adapter that reads the activity's records
 * list, one row per map, showing the receiver name and a masked card number. Back, container
 * clicks and item clicks are each handled by a listener object that receives this activity.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;

/**
 * 转账历史
 */
public class TrsAccountsHistoryActivity_NOUSE extends BaseActivity {
	private ListView listView;
	private TransactionHistoryAdapter adapter;
	ArrayList<HashMap<String, String>> records;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trs_accounts_history_activity);

		findViewById(R.id.btn_back).setOnClickListener(new TrsHistoryCloseClickListener(this));
		findViewById(R.id.activity_container).setOnClickListener(
				new TrsHistoryTransferClickListener(this));
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new TrsHistoryItemClickListener(this));
		adapter = new TransactionHistoryAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * getCount treats a null records list as empty, and getItem returns the position itself rather
	 * than the record map.
	 */
	final class TransactionHistoryAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return records == null ? 0 : records.size();
		}

		@Override
		public final Object getItem(final int position) {
			return position;
		}

		@Override
		public final long getItemId(final int id) {
			return id;
		}

		@Override
		public final View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;
			// A recycled row is reused together with its ViewHolder, and a new row is inflated
			// only when convertView is null, so findViewById runs once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.trs_accounts_listview_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_receiver_name);
				holder.cdView = (TextView) convertView.findViewById(R.id.tv_receiver_cd);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final HashMap<String, String> item = records.get(position);

			// 设置姓名
			holder.nameView.setText(item.get("receiver_name"));
			// 设置卡号

			String cd = item.get("receiver_cd");
			String head = "";
			String tail = "";
			// Values longer than 10 characters keep the first 6 and last 4 characters with exactly
			// three asterisks between them, so "1234567890123456" becomes "123456***3456". Shorter
			// values and null are passed to setText unchanged.
			if (null != cd && cd.length() > 10) {
				head = cd.substring(0, 6);
				tail = cd.substring(cd.length() - 4);
				final StringBuilder sb = new StringBuilder(20);
				sb.append(head);
				for (int i = 0; i < 3; i++) {
					sb.append("*");
				}
				sb.append(tail);
				cd = sb.toString();
			}
			holder.cdView.setText(cd);

			return convertView;
		}

		final class ViewHolder {
			TextView nameView;
			TextView cdView;
		}
	}
}
