/*
 * View click listener that forwards every click to CertificatePreviewActivity.showPickPhotoDialog;
 * it keeps no state besides the activity reference.
 */
package net.cyrabex.king.android.certificateupload;

import android.view.View;

/**
 * 证件照片上传-单击选择照片的照片
 * 
 */
final class CertificatePreviewClickListener implements View.OnClickListener {
	final CertificatePreviewActivity activity;

	CertificatePreviewClickListener(CertificatePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showPickPhotoDialog();
	}
}
