/*
 * Lists the banks that can receive an account transfer, from the trs_account_banks string array,
 * below a header showing the user's bank account in brackets and above a footer that ignores taps.
 * Each array entry is "name,arrival time"; BankListAdapter splits it, fetches the icon by name
 * through CreditPayHistoryActivity.getBankIcon and hides the divider on the last row. Taps go to
 * BankListItemClickListener.
 */
package net.cyrabex.king.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.view.ListViewWithFooterTrsAccountBanks;

/**
 * 交易账户转账：入账银行列表。
 * 
 */
public class TrsAccountBankListActivity extends BaseActivity {

	private ListViewWithFooterTrsAccountBanks bankListView;

	private View headerView;

	String[] bankItems;
	private BankListAdapter adapter;
	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trs_bank_list);
		setupBackButton(getString(R.string.trs_accounts_trs));

		bankListView = (ListViewWithFooterTrsAccountBanks) findViewById(R.id.lv);

		// Header:
		inflater = LayoutInflater.from(TrsAccountBankListActivity.this);
		headerView = inflater.inflate(R.layout.list_header_trs_account_bank,
				null);
		final TextView headerTv = (TextView) headerView
				.findViewById(R.id.tv_cost_info);
		headerTv.setText(getString(R.string.trsAccountBankListHeader, "["
				+ BaseApplication.instance.userInfo.getBankAccount() + "]"));
		// The header is added as not selectable, yet it still takes position 0, so click positions
		// run one ahead of bankItems indexes.
		bankListView.addHeaderView(headerView, null, false);

		// 获取入账银行列表：
		bankItems = this.getResources().getStringArray(R.array.trs_account_banks);
		adapter = new BankListAdapter();
		bankListView.setAdapter(adapter);
		// Added after setAdapter; the next three calls keep the footer from reacting to taps or
		// taking focus.
		bankListView.addFooter();

		bankListView.getFooterView().setClickable(false);
		bankListView.getFooterView().setFocusable(false);
		bankListView.getFooterView().setFocusableInTouchMode(false);
		bankListView.setOnItemClickListener(new BankListItemClickListener(this));
	}

	private final class BankListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count comes straight from the array, 0 if it is null.
			return bankItems == null ? 0 : bankItems.length;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return constants, so callers must map a position to bankItems
			// themselves.
			return "";
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; the ViewHolder in its tag
			// saves repeated lookups.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.list_item_creditrepay_banks, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_bank_name);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.iv_bank_icon);
                holder.reachTimeView = (TextView) convertView
                        .findViewById(R.id.tv_bank_reachtime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final String bankItem = bankItems[position];
			// "A,B" yields name A and arrival time B; an entry without a comma makes index 1
			// throw.
			final String name = bankItem.split(",")[0];
			holder.nameView.setText(name);
			holder.reachTimeView.setText(bankItem.split(",")[1]);
			final Drawable bankIcon = CreditPayHistoryActivity.getBankIcon(TrsAccountBankListActivity.this, name);
			holder.iconView.setBackgroundDrawable(bankIcon);
			
			// Visibility is set in both branches because a recycled last row would otherwise keep
			// its divider hidden elsewhere in the list.
			if (position == (bankItems.length - 1)) {
				convertView.findViewById(R.id.layout_line1).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.layout_line1).setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	final class ViewHolder {
		TextView nameView; // 银行名字
		ImageView iconView; // 银行Icon
        TextView reachTimeView; // 到账时间
	}
}
