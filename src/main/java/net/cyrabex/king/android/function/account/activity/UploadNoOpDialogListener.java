/*
 * Dialog button handler for UploadHeadBackImageActivity with an empty body, so a click changes no
 * activity state.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;

final class UploadNoOpDialogListener implements DialogInterface.OnClickListener {
	final UploadHeadBackImageActivity activity;
	
	UploadNoOpDialogListener(UploadHeadBackImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
	}
}
