/*
 * Shows the instructions for the voucher photo and gets one picture from the camera or the
 * gallery, stored at a fixed path. It then opens CertificateUploadActivity with that path. When
 * the upload screen reports success, this screen closes as well.
 */
package net.cyrabex.king.android.certificateupload;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.StoragePaths;
import net.cyrabex.king.android.util.ToastUtil;

/**
 * 交易凭证预览：大额信用卡交易成功后打开，说明要拍摄的凭证（持卡人身份证、银行卡与签购单），
 * 点击后拍照或从相册选取，选好的照片交给 CertificateUploadActivity 上传；上传成功后一并关闭。
 * 请求码：0 拍照，1 相册，2 上传页面。
 */
public class CertificatePreviewActivity extends BaseActivity {

	/** 拍照或选取的凭证照片保存在这里 */
	private String photoPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificate_preview_activity);
		setupBackButton(getString(R.string.certificate_title));
		// Every capture or gallery pick overwrites this same certificate.jpg file. The upload
		// screen receives the same path and writes retakes to it too.
		photoPath = StoragePaths.getPicturesDir() + "certificate.jpg";
		CertificatePreviewClickListener clickListener = new CertificatePreviewClickListener(this);
		findViewById(R.id.iv_certificate_example).setOnClickListener(clickListener);
		findViewById(R.id.btn_certificate_take).setOnClickListener(clickListener);
	}

	/**
	 * 弹出选择照片来源的菜单
	 */
	void showPickPhotoDialog() {
		new AlertDialog.Builder(this)
				.setItems(getResources().getStringArray(R.array.reg_id_popmenu),
						new CertificatePhotoSourceDialogListener(this)).show();
	}

	/**
	 * 调用系统相机拍照，照片写入 photoPath
	 */
	void takePictures() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 is handled before the RESULT_OK check, because the upload screen signals
		// success with its own result code 11 plus a "success" extra set to true. Any other return
		// leaves this screen open.
		if (requestCode == 2) {
			// 上传成功（结果码 11）后预览页面也不再需要
			if (resultCode == 11 && data != null && data.getBooleanExtra("success", false)) {
				finish();
			}
		} else if (resultCode == RESULT_OK) {
			// Camera (request 0) with RESULT_OK skips the copy: the photo is already at photoPath,
			// so the upload screen opens at once. Gallery (request 1) first copies the chosen
			// image into photoPath. If data is null or the copy fails, a toast is shown and the
			// upload screen is not opened.
			if (requestCode == 1 && (data == null
					|| !CertificateUploadActivity.copyPicture(this, data.getData(), photoPath))) {
				ToastUtil.showShortToast(this, getString(R.string.filepathException));
				return;
			}
			Intent intent = new Intent(this, CertificateUploadActivity.class);
			intent.putExtra("photo_path", photoPath);
			startActivityForResult(intent, 2);
		}
	}
}
