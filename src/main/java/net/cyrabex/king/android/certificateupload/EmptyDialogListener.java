/*
 * Dialog button listener whose onClick does nothing, so pressing its button leaves any closing of
 * the dialog to the dialog itself.
 */
package net.cyrabex.king.android.certificateupload;

import android.content.DialogInterface;

/**
 * 证件照上传 - 空响应的对话框处理
 * 
 */
final class EmptyDialogListener implements DialogInterface.OnClickListener {
	final CertificateUploadActivity activity;

	EmptyDialogListener(CertificateUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
