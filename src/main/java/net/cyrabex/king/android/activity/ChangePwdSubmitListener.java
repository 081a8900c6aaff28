/*
 * Handles the submit button on the password change screen by passing the work to the activity's
 * static submit method.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class ChangePwdSubmitListener implements View.OnClickListener {
	final ChangePwdActivity activity;

	ChangePwdSubmitListener(ChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ChangePwdActivity.submit(activity);
	}
}
