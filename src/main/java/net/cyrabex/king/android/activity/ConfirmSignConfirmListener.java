/*
 * Handles the confirm button on the signature screen. It sets the global signViewNeedsReset flag,
 * then finishes the screen.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;

final class ConfirmSignConfirmListener implements View.OnClickListener {
	final ConfirmSignActivity activity;

	ConfirmSignConfirmListener(ConfirmSignActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		BaseApplication.signViewNeedsReset = true;
		activity.finish();

	}
}
