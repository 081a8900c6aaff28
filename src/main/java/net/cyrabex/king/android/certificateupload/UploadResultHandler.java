/*
 * Main-thread handler that turns an upload result message into a dialog on
 * CertificateUploadActivity, chosen by msg.what. Every message first unlocks the UI and dismisses
 * the shared CommonUtils progress dialog, whatever its code.
 */
package net.cyrabex.king.android.certificateupload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.util.CommonUtils;

/**
 * 证件照上传-上传结果处理
 * 
 */
final class UploadResultHandler extends Handler {
	final CertificateUploadActivity activity;

	UploadResultHandler(CertificateUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		activity.unlockUI();
		CommonUtils.progressDialog.dismiss();

		switch (msg.what) {
		case 1:
			// Success shows dialog 99 only when the message carries a data bundle.
			if (bundle != null) {
				activity.showDialog(99);
			}

			break;

		case 2:
			activity.showDialog(2);
			break;

		case 4:
			// 只有这几种HTTP错误才提示
			if ((401 == bundle.getInt("http_error"))
					|| (404 == bundle.getInt("http_error"))
					|| (500 == bundle.getInt("http_error"))) {
				// Any other http_error value, for example 403, leaves the screen unlocked with no
				// dialog.
				activity.showDialog(10);
			}

			break;

		case 3:
			activity.showDialog(5);
			break;

		case 8:
			activity.showDialog(5);
			break;

		// Code 6 is the code AsyncServerRequest sends for a cancelled request, and here it shows
		// nothing.
		case 6:
			break;
			
		// Unlisted codes fall back to the same dialog 10 used for the listed HTTP errors.
		default:
			activity.showDialog(10);
			break;
		}
	}
}
