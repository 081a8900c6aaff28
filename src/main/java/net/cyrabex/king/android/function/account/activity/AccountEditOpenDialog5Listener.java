/*
 * Forwards a click to AccountEditActivity.showDialog(5), so the activity's managed dialog with id
 * 5 is created or reused, then shown.
 */
package net.cyrabex.king.android.function.account.activity;

import android.view.View;

final class AccountEditOpenDialog5Listener implements View.OnClickListener {
	final AccountEditActivity activity;
	
	AccountEditOpenDialog5Listener(AccountEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.showDialog(5);
	}
}
