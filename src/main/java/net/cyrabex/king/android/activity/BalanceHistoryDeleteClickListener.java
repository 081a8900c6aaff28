/*
 * Deletes a history row when its delete control is clicked: it reads the row's bean from the
 * clicked view's tag, deletes that id, then reloads the list.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.beans.BalanceHistoryBean;

final class BalanceHistoryDeleteClickListener implements
		View.OnClickListener {
	final BalanceHistoryActivity.HistoryAdapter itemHolder;

	BalanceHistoryDeleteClickListener(
			BalanceHistoryActivity.HistoryAdapter itemHolder) {
		this.itemHolder = itemHolder;
	}

	@Override
	public final void onClick(View v) {
		BalanceHistoryBean bean = (BalanceHistoryBean) v
				.getTag();
		// A missing tag or an id of 0 is skipped. Reloading after the delete keeps the shown list
		// in step.
		if (bean != null && bean.getId() != 0) {
			itemHolder.activity
					.deleteById(bean.getId());
			itemHolder.activity.loadRecords();
		}
	}

}
