/*
 * Opens the input-method choice page for a tapped bank row. It passes on the bank name cut from
 * the activity's comma-separated bankRows entries.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.cyrabex.king.android.util.Logger;

/**
 * 点击银行列表项时的响应事件
 * 
 * 
 */
final class CreditBankItemClickListener implements AdapterView.OnItemClickListener {

	/** 触发响应事件的页面 */
	final CreditBankListActivity activity;

	CreditBankItemClickListener(final CreditBankListActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 * android.view.View, int, long)
	 */
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// 排除点击到表头或者最后一项
		if (position == 0 || position == activity.bankRows.length + 1) {
			// Position 0 is the header and bankRows.length + 1 the last row; with 3 banks,
			// positions 1 to 3 map to indices 0 to 2 and position 4 is skipped.
			return;
		}

		// 获取点击项
		final String row = activity.bankRows[position - 1];

		// 构造Intent，并传递点击项银行名称给下一activity
		final Intent intent = new Intent(activity, CreditPaySelectInputMethodActivity.class);
		// Each row must hold a comma; the name is the text before the first one, so "BankA,logo"
		// passes "BankA" under the bank extra.
		intent.putExtra("bank", row.substring(0, row.indexOf(",")));
		activity.startActivity(intent);

		Logger.logInfo("bank name is :" + row.substring(0, row.indexOf(",")));
	}
}
