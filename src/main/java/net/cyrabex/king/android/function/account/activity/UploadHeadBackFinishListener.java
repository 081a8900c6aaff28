/*
 * View click handler that finishes UploadHeadBackImageActivity, whichever view was clicked.
 */
package net.cyrabex.king.android.function.account.activity;

import android.view.View;

final class UploadHeadBackFinishListener implements View.OnClickListener {
	final UploadHeadBackImageActivity activity;
	
	UploadHeadBackFinishListener(UploadHeadBackImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
