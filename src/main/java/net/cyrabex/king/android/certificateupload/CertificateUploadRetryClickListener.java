/*
 * Click listener that forwards every click to CertificateUploadActivity.retryUpload, ignoring
 * which view was clicked and holding only the activity reference.
 */
package net.cyrabex.king.android.certificateupload;

import android.view.View;

/**
 * 证件照上传-重新尝试
 * 
 */
final class CertificateUploadRetryClickListener implements View.OnClickListener {
	final CertificateUploadActivity activity;

	CertificateUploadRetryClickListener(CertificateUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.retryUpload();
	}
}
