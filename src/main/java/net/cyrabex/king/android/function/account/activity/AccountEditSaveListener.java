/*
 * Routes a click straight to AccountEditActivity.saveInfo and keeps no state beyond the activity
 * it was built with.
 */
package net.cyrabex.king.android.function.account.activity;

import android.view.View;

final class AccountEditSaveListener implements View.OnClickListener {
	final AccountEditActivity activity;
	
	AccountEditSaveListener(AccountEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.saveInfo();
	}
}
