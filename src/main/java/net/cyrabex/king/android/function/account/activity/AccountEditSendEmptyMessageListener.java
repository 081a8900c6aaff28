/*
 * Posts an empty message with code 0x10 to the activity's handler on click. The handler processes
 * it later on its own looper thread, not inside the click.
 */
package net.cyrabex.king.android.function.account.activity;

import android.view.View;

final class AccountEditSendEmptyMessageListener implements View.OnClickListener {
	final AccountEditActivity activity;
	
	AccountEditSendEmptyMessageListener(AccountEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.handler.sendEmptyMessage(0x10);
	}
}
