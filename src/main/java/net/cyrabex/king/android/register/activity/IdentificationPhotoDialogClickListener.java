/*
 * Handles the choice made in the photo source dialog. Item 0 starts the camera and any other item
 * opens the gallery, but only while external storage is mounted.
 */
package net.cyrabex.king.android.register.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import net.cyrabex.king.android.base.ServerEndpoints;

/**
 * 出现照片上传对话框监听
 */
final class IdentificationPhotoDialogClickListener implements
        DialogInterface.OnClickListener {
    final IdentificationSettingActivity activity;

    IdentificationPhotoDialogClickListener(
            IdentificationSettingActivity paramIdentificationPhotoDialogClickListener) {
        this.activity = paramIdentificationPhotoDialogClickListener;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface,
            int paramInt) {

        // Without storage, both choices are refused with a long toast, and the dialog is closed.
        if (!ServerEndpoints.isSdCardMounted()) {// 存储设备不可用，无法进入相机相册
            Toast.makeText(activity, "未找到存储设备,暂时不能拍照、选择图片。",
                    Toast.LENGTH_LONG).show();
            activity.alertDialog.dismiss();
        } else {// 存储设备可用，正常进行拍照、加载图片
            // Index 0 is the camera. Any other index picks from external images with ACTION_PICK,
            // returning to onActivityResult with request code 1.
            if (paramInt == 0) {// 选择拍照
                IdentificationSettingActivity.startCamera(activity);
            } else {// 选择相册
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, 1);
            }
            // The dialog is closed after the camera or picker has been launched.
            activity.alertDialog.dismiss();
        }

    }
}
