/*
 * Opens the card detail page for a tapped saved repayment entry, passing its bank, card number,
 * mobile and key id as intent extras.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.cyrabex.king.android.beans.CreditRepayBean;

/**
 * 点击已绑定信用卡
 * 
 * 
 */
final class CreditPayHistoryItemClickListener implements AdapterView.OnItemClickListener {

	/** 用户操作页面 */
	final CreditPayHistoryActivity activity;

	CreditPayHistoryItemClickListener(final CreditPayHistoryActivity activity) {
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
		// 排除点击到表头或超出列表范围的项
		if (position == 0 || position > activity.repayBeans.size()) {
			// Position 0 is the header, so list positions run one ahead of repayBeans indices, and
			// any position past the list size is ignored.
			return;
		}

		// 构造Intent
		final CreditRepayBean bean = activity.repayBeans.get(position - 1);
		// With three beans, position 3 reads repayBeans.get(2), and position 4 was already
		// rejected above.
		final Intent intent = new Intent(activity, CreditPayShowCardActivity.class);
		intent.putExtra("bank", bean.getBank());
		intent.putExtra("credit_card", bean.getCreditCard());
		intent.putExtra("mobile", bean.getMobile());
		intent.putExtra("_id", bean.getKeyId());
		activity.startActivity(intent);
	}
}
