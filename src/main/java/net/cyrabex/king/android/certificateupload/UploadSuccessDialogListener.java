/*
 * Success-dialog button listener that closes the dialog, returns result code 11 with a success
 * extra set to true, and finishes the upload activity.
 */
package net.cyrabex.king.android.certificateupload;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 证件照上传 - 上传成功窗口触发部分
 * 
 */
final class UploadSuccessDialogListener implements DialogInterface.OnClickListener {
	final CertificateUploadActivity activity;

	UploadSuccessDialogListener(CertificateUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		Intent intent = new Intent();
		intent.putExtra("success", true);
		// setResult must run before finish so the caller's onActivityResult receives code 11 and
		// the extra.
		activity.setResult(11, intent);

		activity.finish();
	}
}
