/*
 * Dialog button listener with an empty onClick, so the button triggers no action in the upload
 * activity.
 */
package net.cyrabex.king.android.certificateupload;

import android.content.DialogInterface;

final class EmptyDialogListener4 implements DialogInterface.OnClickListener {
	final CertificateUploadActivity activity;

	EmptyDialogListener4(CertificateUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
