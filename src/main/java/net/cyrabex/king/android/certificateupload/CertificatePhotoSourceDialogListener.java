/*
 * Handles the choice made in a photo-source dialog for CertificatePreviewActivity. Item 0 starts
 * the activity's own camera flow through takePictures, and any other item opens the system gallery
 * picker; in both cases the dialog is closed afterwards.
 */
package net.cyrabex.king.android.certificateupload;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import net.cyrabex.king.android.base.ServerEndpoints;

/**
 * 证件照上传 - 选择照片源的弹窗
 * 
 */
final class CertificatePhotoSourceDialogListener implements DialogInterface.OnClickListener {
	final CertificatePreviewActivity activity;

	CertificatePhotoSourceDialogListener(CertificatePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Neither the camera nor the gallery can be used without mounted external storage, so the
		// user gets a long toast and the dialog closes with nothing chosen.
		if (!ServerEndpoints.isSdCardMounted()) {
			Toast.makeText(activity, "未找到存储设备,暂时不能拍照、选择图片。", Toast.LENGTH_LONG)
					.show();
			dialog.dismiss();

		} else {
			if (which == 0) {
				activity.takePictures();

			} else {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				// The picked image comes back through the activity's onActivityResult with request
				// code 1.
				activity.startActivityForResult(intent, 1);
			}

			dialog.dismiss();
		}
	}
}
