/*
 * Handles a long press on a balance history row by asking the activity to delete the row at that
 * position, skipping position 0.
 */
package net.cyrabex.king.android.activity;

import android.view.View;
import android.widget.AdapterView;

import net.cyrabex.king.android.util.Logger;

final class BalanceHistoryItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final BalanceHistoryActivity activity;

	BalanceHistoryItemLongClickListener(BalanceHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Logger.logInfo("click pos is " + position);
		// 第一条长按不做处理
		if (position != 0) {
			BalanceHistoryActivity.deleteAt(activity, position);
		}
		// Returning true consumes every long press, including the skipped first row, so no further
		// click handling follows.
		return true;
	}

}
