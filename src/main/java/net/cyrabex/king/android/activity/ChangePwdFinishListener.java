/*
 * Handles the finish button on the password change screen. If the screen was opened with fromIndex
 * set, it first opens the account screen; in every case it then finishes itself.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.function.account.activity.AccountActivityV2;

final class ChangePwdFinishListener implements View.OnClickListener {
	final ChangePwdActivity activity;

	ChangePwdFinishListener(ChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.fromIndex) {
			Intent intent = new Intent(activity, AccountActivityV2.class);
			activity.startActivity(intent);
		}
		activity.finish();
	}
}
