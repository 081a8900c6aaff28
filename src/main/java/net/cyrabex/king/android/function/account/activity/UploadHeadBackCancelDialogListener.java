/*
 * Dialog button handler for UploadHeadBackImageActivity. Its onClick changes no state, so the
 * button has no effect beyond the dialog's own behaviour.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;

final class UploadHeadBackCancelDialogListener implements DialogInterface.OnClickListener {
	final UploadHeadBackImageActivity activity;
	
	UploadHeadBackCancelDialogListener(UploadHeadBackImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
	
	}
}
