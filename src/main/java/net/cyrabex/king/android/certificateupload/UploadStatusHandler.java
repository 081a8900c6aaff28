/*
 * Main-thread handler that maps upload status codes 21 to 28 to progress-dialog and dialog changes
 * on CertificateUploadActivity. Most codes close the shared CommonUtils progress dialog before
 * showing a dialog, 27 opens it with a saving message, and 28 only closes it.
 */
package net.cyrabex.king.android.certificateupload;

import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.util.CommonUtils;

/**
 * 证件照上传 - 上传状态处理
 * 
 */
final class UploadStatusHandler extends Handler {
	final CertificateUploadActivity activity;

	UploadStatusHandler(CertificateUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 21:
			CommonUtils.progressDialog.dismiss();
			activity.showDialog(2);
			break;

		case 23:
			CommonUtils.progressDialog.dismiss();
			activity.showDialog(3);
			break;

		case 24:
			CommonUtils.progressDialog.dismiss();
			activity.showDialog(10);
			break;

		case 26:
			CommonUtils.progressDialog.dismiss();
			activity.showDialog(5);
			break;

		case 25:
			CommonUtils.progressDialog.dismiss();
			activity.showDialog(98);
			break;

		// Code 22 is the only code that shows a dialog while leaving the progress dialog open.
		case 22:
			activity.showDialog(0);
			break;

		case 27:
			CommonUtils.showProgressDialog(activity, "保存信息");
			break;

		case 28:
			CommonUtils.progressDialog.dismiss();
			break;
			
		// Unknown codes are ignored, so the progress dialog and any open dialogs stay as they are.
		default:
			break;
		}
	}
}
