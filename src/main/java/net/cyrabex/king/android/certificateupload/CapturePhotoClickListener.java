/*
 * Click listener that asks the owning CertificateUploadActivity to upload a picture whose file
 * name is the activity's syssn value followed by ".jpg".
 */
package net.cyrabex.king.android.certificateupload;

import android.view.View;

final class CapturePhotoClickListener implements View.OnClickListener {
	final CertificateUploadActivity activity;

	CapturePhotoClickListener(CertificateUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.uploadPicture(activity.syssn + ".jpg");
	}
}
