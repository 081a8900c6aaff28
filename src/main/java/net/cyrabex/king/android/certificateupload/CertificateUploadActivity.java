/*
 * Shows the voucher photo for the current trade, lets the user replace it, and uploads it in two
 * network steps on a background thread. First a multipart POST sends the file. Then the returned
 * file URL is posted with the user id and trade number as a record. The buttons are disabled for
 * the whole upload. Progress and error codes go to statusHandler, and the outcome goes to
 * resultHandler (1, 6 or 8).
 */
package net.cyrabex.king.android.certificateupload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ServerEndpoints;
import net.cyrabex.king.android.network.HttpClientFactory;
import net.cyrabex.king.android.network.HttpHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 交易凭证上传：显示要上传的照片（photo_path），可重新拍摄或从相册重选。上传分两步：照片以
 * “交易号.jpg” 传到文件服务器，再把交易号和照片地址保存为凭证记录（ServerEndpoints.certificateUrl）。
 * UploadStatusHandler 显示各步的进度和出错提示，UploadResultHandler 收尾：解锁界面并显示结果。
 */
public class CertificateUploadActivity extends BaseActivity {

	/**
	 * Trade number of the current trade, read once in onCreate. It is sent both as a form field of
	 * the file upload and inside the record.
	 */
	String syssn;
	AlertDialog pickerDialog;
	/**
	 * Comes from the "photo_path" extra. Retakes and gallery picks overwrite this same file, so
	 * the shown image and the uploaded file are always the one at this path.
	 */
	private String photoPath;
	private ImageView photoImage;
	private UploadStatusHandler statusHandler = new UploadStatusHandler(this);
	private UploadResultHandler resultHandler = new UploadResultHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificate_upload_activity);
		setupBackButton(getString(R.string.certificate_title));
		syssn = BaseApplication.tradeInfo.getSyssn();
		photoPath = getIntent().getStringExtra("photo_path");
		photoImage = (ImageView) findViewById(R.id.iv_certificate_photo);
		// decodeFile gives null when the file is missing or not an image, and the view then shows
		// nothing.
		photoImage.setImageBitmap(BitmapFactory.decodeFile(photoPath));
		findViewById(R.id.btn_certificate_upload).setOnClickListener(new CapturePhotoClickListener(this));
		findViewById(R.id.btn_certificate_retake).setOnClickListener(new CertificateUploadRetryClickListener(this));
	}

	/**
	 * 把相册选取的图片复制到 path，失败时返回 false
	 */
	static boolean copyPicture(Context context, Uri uri, String path) {
		// Any failure, including a null stream or a write error, is logged and reported as false.
		// A partly written file may remain at path.
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			Logger.logException(e);
			return false;
		} finally {
			// Closes again in finally so that the streams are released on the exception path too.
			// A second close after a successful copy is harmless.
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ignored) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 重新拍摄：弹出选择照片来源的菜单
	 */
	void retryUpload() {
		pickerDialog = new AlertDialog.Builder(this)
				.setItems(getResources().getStringArray(R.array.reg_id_popmenu),
						new UploadPhotoSourceDialogListener(this)).create();
		pickerDialog.show();
	}

	/**
	 * 调用系统相机拍照（请求码 0），照片覆盖 photoPath
	 */
	void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1 && (data == null || !copyPicture(this, data.getData(), photoPath))) {
				ToastUtil.showShortToast(this, getString(R.string.filepathException));
				return;
			}
			photoImage.setImageBitmap(BitmapFactory.decodeFile(photoPath));
		}
	}

	/**
	 * 上传照片，fileName 是照片在服务器上的文件名
	 */
	void uploadPicture(String fileName) {
		// A missing photo is reported as status 22 before any progress dialog appears or any
		// button changes.
		if (photoPath == null || !new File(photoPath).exists()) {
			statusHandler.sendEmptyMessage(22);
			return;
		}
		// The progress dialog appears before the network check, so status 21 is sent while it is
		// showing.
		CommonUtils.showProgressDialog(this, getString(R.string.certificate_uploading));
		if (!CommonUtils.isNetworkAvailable(this)) {
			statusHandler.sendEmptyMessage(21);
			return;
		}
		// Both buttons are disabled before the thread starts, so a second upload cannot begin
		// until unlockUI runs.
		findViewById(R.id.btn_certificate_upload).setEnabled(false);
		findViewById(R.id.btn_certificate_retake).setEnabled(false);
		new Thread(new UploadRunnable(fileName)).start();
	}

	/**
	 * Re-enables the two buttons that uploadPicture disabled.
	 */
	void unlockUI() {
		findViewById(R.id.btn_certificate_upload).setEnabled(true);
		findViewById(R.id.btn_certificate_retake).setEnabled(true);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each case builds a dialog from a shared builder with the title "tip". Case 2 replaces
		// that title. Ids 98 and 99 are not cancelable, so only their OK buttons close them.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.tip);
		switch (id) {
		case 0:
			return builder.setMessage(R.string.certificate_no_photo)
					.setPositiveButton(R.string.ok, new EmptyDialogListener(this)).create();
		case 2:
			return builder.setTitle(R.string.netException).setMessage(R.string.netError)
					.setPositiveButton(R.string.ok, new EmptyDialogListener2(this))
					.setNegativeButton(R.string.setNetwork, new OpenWirelessSettingsListener(this)).create();
		case 3:
			return builder.setMessage(R.string.serverError)
					.setPositiveButton(R.string.ok, new EmptyDialogListener3(this)).create();
		case 5:
			return builder.setMessage(R.string.cannotConnectServer)
					.setPositiveButton(R.string.ok, new EmptyDialogListener4(this)).create();
		case 10:
			return builder.setMessage(R.string.sysBuzy)
					.setPositiveButton(R.string.ok, new EmptyDialogListener4(this)).create();
		case 98:
			// The message text comes from the application cache under key "1117", the same code
			// the upload step turns into status 25.
			return builder.setMessage(BaseApplication.instance.getCacheValue("1117")).setCancelable(false)
					.setPositiveButton(R.string.ok, new LoginRedirectDialogListener(this)).create();
		case 99:
			return builder.setMessage(R.string.certificate_upload_success).setCancelable(false)
					.setPositiveButton(R.string.ok, new UploadSuccessDialogListener(this)).create();
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * 后台上传：照片出错时由 UploadStatusHandler 提示（21 起的代码）再以 6 解锁界面；记录的结果交给
	 * UploadResultHandler（1 成功，4 HTTP 错误，8 连不上服务器）。
	 */
	private final class UploadRunnable implements Runnable {
		private final String fileName;

		UploadRunnable(String fileName) {
			this.fileName = fileName;
		}

		/**
		 * Every failure of the file step calls fail: the specific status code first, then result
		 * 6.
		 */
		private void fail(int status) {
			statusHandler.sendEmptyMessage(status);
			resultHandler.sendEmptyMessage(6);
		}

		@Override
		public void run() {
			String url;
			try {
				HttpPost post = new HttpPost("https://0.openapi.example/util/v1/uploadfile");
				// The shared session cookie is attached only when one exists.
				if (BaseApplication.instance.userToken != null) {
					post.addHeader("Cookie", BaseApplication.instance.userToken);
				}
				MultipartEntity entity = new MultipartEntity();
				// The file is sent as image/jpeg under the server-side name given to
				// uploadPicture. The tag and syssn fields are plain-text parts.
				entity.addPart("file", new FileBody(new File(photoPath), ContentType.create("image/jpeg"), fileName));
				entity.addPart("tag", new StringBody("certificate", ContentType.TEXT_PLAIN));
				entity.addPart("syssn", new StringBody(syssn, ContentType.TEXT_PLAIN));
				post.setEntity(entity);
				HttpResponse response = HttpClientFactory.getHttpClient().execute(post);
				// The body is read fully before the status check, so the response entity is
				// consumed on every path.
				String body = EntityUtils.toString(response.getEntity(), "UTF-8");
				// Mapping: an HTTP status other than 200 gives 24, respcd "1117" gives 25, any
				// other respcd besides ServerEndpoints.successCode gives 23, and any exception
				// gives 26 (I/O, bad JSON, or missing data.url).
				if (response.getStatusLine().getStatusCode() != 200) {
					fail(24);
					return;
				}
				JSONObject json = new JSONObject(body);
				if ("1117".equals(json.getString("respcd"))) {
					fail(25);
					return;
				} else if (!ServerEndpoints.successCode.equals(json.getString("respcd"))) {
					fail(23);
					return;
				}
				url = json.getJSONObject("data").getString("url");
			} catch (Exception e) {
				Logger.logException(e);
				fail(26);
				return;
			}
			// The file step succeeded. Status 28 is sent and then 27, in that order, before the
			// record step starts.
			statusHandler.sendEmptyMessage(28);
			statusHandler.sendEmptyMessage(27);
			try {
				// The record body looks like {"userid": <id>, "syssn": <trade number>, "url":
				// <uploaded file URL>} and is sent as UTF-8 bytes.
				JSONObject record = new JSONObject();
				record.put("userid", BaseApplication.instance.userInfo.getUserId());
				record.put("syssn", syssn);
				record.put("url", url);
				byte[] reply = HttpHelper.postBytes((String) ServerEndpoints.certificateUrl, record.toString().getBytes("UTF-8"));
				// A null reply and any exception both report result 8.
				if (reply == null) {
					resultHandler.sendEmptyMessage(8);
					return;
				}
				Message msg = resultHandler.obtainMessage(1);
				Bundle bundle = new Bundle();
				// optString yields an empty string when the reply has no objectId, so result 1 is
				// still sent. A reply that is not JSON throws and becomes result 8.
				bundle.putString("objectId", new JSONObject(new String(reply, "UTF-8")).optString("objectId"));
				msg.setData(bundle);
				resultHandler.sendMessage(msg);
			} catch (Exception e) {
				Logger.logException(e);
				resultHandler.sendEmptyMessage(8);
			}
		}
	}
}
