/*
 * Photo-source dialog handler for CertificateUploadActivity: item 0 calls takePicture, and any
 * other item opens the gallery picker with request code 1. It ignores the dialog argument and
 * always dismisses the activity's pickerDialog field, so that field must hold the dialog this
 * listener is attached to.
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
final class UploadPhotoSourceDialogListener implements DialogInterface.OnClickListener {
	final CertificateUploadActivity activity;

	UploadPhotoSourceDialogListener(CertificateUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// No mounted external storage means no camera or gallery source, so a long toast is shown
		// and the picker closes.
		if (!ServerEndpoints.isSdCardMounted()) {
			Toast.makeText(activity, "未找到存储设备,暂时不能拍照、选择图片。", Toast.LENGTH_LONG)
					.show();
			activity.pickerDialog.dismiss();

		} else {
			if (which == 0) {
				activity.takePicture();

			} else {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				activity.startActivityForResult(intent, 1);
			}

			activity.pickerDialog.dismiss();
		}
	}
}
