/*
 * Dialog button handler for UploadHeadBackImageActivity whose onClick is empty. Pressing the
 * button leaves every activity field as it was.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;

final class UploadHeadBackDismissDialogListener implements DialogInterface.OnClickListener {
	final UploadHeadBackImageActivity activity;
	
	UploadHeadBackDismissDialogListener(UploadHeadBackImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
	}
}
