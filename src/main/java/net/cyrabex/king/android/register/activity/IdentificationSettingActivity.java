/*
 * Collects up to four photos for a registration step, shows scaled previews of them, and posts
 * them with the stored registration fields as one multipart form. Photos come from the camera
 * (request code 10) or from a content Uri (request code 1). onActivityResult copies each photo
 * into a fixed file under the pictures path through saveRotatedCopy, keeps that path in one of
 * four fields, and refreshes the preview and the next button. Before the upload, the four paths
 * are written to prefs. UploadTask reads them back with the other text fields in onPreExecute,
 * sends the form off the UI thread, and reports the outcome as numbered messages to the handler.
 */
package net.cyrabex.king.android.register.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.RegActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ServerEndpoints;
import net.cyrabex.king.android.network.ProgressMultipartEntity;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 第4步的Activity，负责相关信息的上传。集成了相机调用、相册调用、post文件上传、图片大小及保存的处理。
 */
public class IdentificationSettingActivity extends RegActivity {

	/**
	 * Menu labels for the photo source dialog, loaded from resources in bindListeners.
	 */
	String[] popMenuItems;
	ProgressDialog progressDialog;
	/**
	 * Kept so that showPhotoSourceDialog opens no second dialog while one is still showing.
	 */
	AlertDialog alertDialog;
	/**
	 * File the camera writes into; set by startCamera and read back when request code 10 returns.
	 */
	String cameraPhotoPath;

	ImageView frontImageView, reverseImageView, proofImageView,
			groupImageView;
	
	/**
	 * Paths of the processed copies for the four slots; null or empty means that slot has no
	 * photo, and both updateNextButton and hasSelectedPhoto test exactly that.
	 */
	String frontPhotoPath, reversePhotoPath, proofPhotoPath, groupPhotoPath;
	/**
	 * The view whose Integer tag (100 to 103) decides which slot a returned photo fills; it must
	 * be set before a result arrives, because onActivityResult and refreshSelectedPhoto cast its
	 * tag.
	 */
	View clickedView;
	
	private Button nextButton;

	//打包的参数
	private ArrayList<String[]> textParams, fileParams;
	
	/**
	 * Receives the numbered messages that the upload task sends from its UI-thread callbacks.
	 */
	private Handler handler = new IdentificationHandler(this);

	/**
	 * post方式上传参数和文件，运行在AsyncTask的执行中
	 */
	final class UploadTask extends AsyncTask<String, Integer, HttpResponse> {
		/**
		 * Set in onPreExecute; when it is true, submitForm skips the request and onPostExecute
		 * sends message 21 instead of reading a response.
		 */
		private boolean offline = false;
		/**
		 * Size of the built multipart entity, captured in submitForm before the request runs.
		 */
		long contentLength; //请求实体的大小

		// 供拆分出去的进度监听器调用
		final void publish(Integer... values) {
			publishProgress(values);
		}

		@Override
		protected void onPreExecute() { 
			if (!CommonUtils.isNetworkAvailable(BaseApplication.instance)) {//无网络时发送无网络消息，并记录离线状态
				handler.sendEmptyMessage(21);
				if(progressDialog != null && progressDialog.isShowing())
					handler.sendEmptyMessage(29);
				offline = true;
				return;
			}
			offline = false;

			handler.sendEmptyMessage(27);

			// Both parameter lists are rebuilt on the UI thread for each run and then read by
			// submitForm in the background; prefs that were never stored become empty strings.
			textParams = new ArrayList<String[]>();
			textParams.add(new String[] { "idnumber",
					prefs.getString("idnumber", "") });
			textParams.add(new String[] { "format", "form" });
			textParams.add(new String[] { "nickname",
					prefs.getString("nickname", "") });
			textParams.add(new String[] { "name",
					prefs.getString("name", "") });
			textParams.add(new String[] { "address",
					prefs.getString("address", "") });
			textParams.add(new String[] { "mcc", prefs.getString("mcc", "") });
			textParams.add(new String[] { "province",
					prefs.getString("province", "") });
			textParams.add(new String[] { "city",
					prefs.getString("city", "") });
			textParams.add(new String[] { "telephone",
					prefs.getString("telephone", "") });
			textParams.add(new String[] { "mobile",
					prefs.getString("mobile", "") });
			textParams.add(new String[] { "bankname",
					prefs.getString("bankname", "") });
			textParams.add(new String[] { "bankuser",
					prefs.getString("bankuser", "") });
			// Spaces are stripped from the account number, e.g. "6222 0000 1111" becomes
			// "622200001111".
			textParams.add(new String[] { "bankaccount",
					prefs.getString("bankaccount", "").replaceAll(" ", "")
							.trim() });
			textParams.add(new String[] { "brchbank_code",
					prefs.getString("brchbank_code", "") });
			textParams.add(new String[] { "pertradeamount",
					prefs.getString("pertradeamount", "") });
			
			textParams.add(new String[] { "monthtradeamount",
					prefs.getString("monthtradeamount", "") });

			// Joins "client_" with the UMENG_CHANNEL meta-data value, e.g. channel "abc" gives
			// "client_abc", and an absent key gives "client_".
			String src = "client_" + getUmengChannel();
			Logger.logInfo("src is: " + src);
			textParams.add(new String[] { "src", src });
			textParams.add(new String[] { "password",
					prefs.getString("password", "") });
			textParams.add(new String[] { "logisticaddr",
					prefs.getString("logisticaddr", "") });
			// Coordinates default to "0" rather than to an empty string when they were never
			// stored.
			textParams.add(new String[] { "latitude",
					prefs.getString("latitude", "0") });
			textParams.add(new String[] { "longitude",
					prefs.getString("longitude", "0") });
			textParams.add(new String[] { "provision",
					prefs.getString("provision", "") });
			// These six values are fixed and are not read from prefs.
			textParams.add(new String[] { "type", "person" });
			textParams.add(new String[] { "debitfee", "0.01" });
			textParams.add(new String[] { "creditfee", "0.01" });
			textParams.add(new String[] { "debitlimit", "-1" });
			textParams.add(new String[] { "creditlimit", "-1" });
			Logger.logInfo(textParams.toString());

			// Each file entry is {part name, file name, MIME type, local path}; submitForm uses
			// only the part name and the path, and entries whose stored path is empty are left
			// out, so zero to four files may be sent.
			fileParams = new ArrayList<String[]>();
			// 身份证正面
			String frontPath = prefs.getString("idphoto1", "");
			String[] front = { "idphoto1", "idphoto1.jpg", "image/jpeg",
					frontPath };
			if (!frontPath.equals(""))
				fileParams.add(front);
			// 身份证反面
			String reversePath = prefs.getString("idphoto2", "");
			String[] reverse = { "idphoto2", "idphoto2.jpg", "image/jpeg",
					reversePath };
			if (!reversePath.equals(""))
				fileParams.add(reverse);
			// 营业执照或三证合一
			String requirementPath = prefs.getString("requirement", "");
			String[] requirement = { "requirement", "requirement.jpg",
					"image/jpeg", requirementPath };
			if (!requirementPath.equals(""))
				fileParams.add(requirement);
			// 手持身份证和营业执照
			String photo4Path = prefs.getString("photo4", "");
			String[] photo4 = { "photo4", "photo4.jpg", "image/jpeg", photo4Path };
			if (!photo4Path.equals(""))
				fileParams.add(photo4);
			Logger.logInfo("name values: " + fileParams.size());
		}

		/**
		 * params[0] is the target URL. Returns null when offline, when any image copy fails, or
		 * when execute throws.
		 */
		private HttpResponse submitForm(String... params) {
			if (offline)
				return null;
			HttpResponse response = null;
			// A fresh client is made for each upload; the connect timeout and the read timeout set
			// below are both 30000 ms.
			HttpClient httpClient = new DefaultHttpClient();
			// 设置超时时间
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 30000);
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(params[0]);
			// The entity gets a listener that holds this task, so progress while the body is
			// written can reach publish.
			ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(
					new IdentificationProgressListener(this));

			ArrayList<File> tempFiles = new ArrayList<File>();
			try {
				//添加图片
				for (int index = 0; index < fileParams.size(); index++) {
					// Each source image is first copied byte by byte into a temp file in the
					// system temp directory, named from the part name with a .jpg suffix, and that
					// copy is the file that gets attached.
					String[] strings = fileParams.get(index);
					File srcfile = new File(strings[3]);
					File tempFile = File.createTempFile(strings[0], ".jpg", null);
					// The temp file is recorded before copying, so the catch below also deletes a
					// partly written copy.
					tempFiles.add(tempFile);
					FileInputStream in = new FileInputStream(srcfile);
					FileOutputStream out = new FileOutputStream(tempFile);
					byte[] buff = new byte[1024];
					int len = 0;
					while ((len =  in.read(buff))!=-1){
					    out.write(buff,0,len);
					}
					in.close();
					out.close();
					FileBody binFileBody = new FileBody(tempFile);
					multipartEntity.addPart(strings[0], binFileBody);
				}
			} catch (Exception e) {
				// Any failure here, such as a missing source file, abandons the whole upload: the
				// temp files made so far are deleted and null is returned.
				Logger.logException(e);
				deleteTempFiles(tempFiles);
				return null;
			}

			//添加string参数
			for (int index = 0; index < textParams.size(); index++) {
				String[] strings = textParams.get(index);
				try {
					// Text parts are encoded as UTF-8; a part that fails is only logged, and the
					// remaining parts are still added.
					multipartEntity.addPart(strings[0], new StringBody(strings[1], Charset.forName("utf-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// The length is read after all parts are added, so it covers both the files and the
			// text.
			contentLength = multipartEntity.getContentLength();
			httpPost.setEntity(multipartEntity);
			
			try {
				response = httpClient.execute(httpPost, httpContext);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Temp files are deleted only after execute returns, because the file parts are
				// read from them while the request body is written.
				deleteTempFiles(tempFiles);
			}
			return response;
		}

		private void deleteTempFiles(ArrayList<File> files) {
			for (File file : files) {
				// A failed delete is only logged, and the loop goes on to the next file.
				if (!file.delete())
					Logger.logInfo("temp file not deleted: " + file.getName());
			}
		}

		@Override
		protected HttpResponse doInBackground(String... params) {
			return submitForm(params);
		}

		@Override
		protected void onPostExecute(HttpResponse response) {
			// Message 29 is sent first on every outcome, before the offline check and the response
			// checks.
			handler.sendEmptyMessage(29);
			if(offline){
				handler.sendEmptyMessage(21);
				return;
			}else{
				try {
					// When not offline but response is null, this call throws, and the last catch
					// below sends message 26.
					int resCode = response.getStatusLine().getStatusCode();
					if (resCode == 200) {
						String result = EntityUtils.toString(response
								.getEntity());
						Logger.logInfo(result);
						// Success is any 200 body that contains the substring "SUCCESS"; any other
						// 200 body sends message 23.
						if (result.indexOf("SUCCESS") != -1) {//注册成功
							startActivity(new Intent(IdentificationSettingActivity.this, ConclusionReminderActivity.class));
						} else {
							handler.sendEmptyMessage(23);
							Logger.logInfo("error reason : " + result);
						}
					} else {
						// Every status other than 200 sends message 24; a 500 also has its body
						// read and logged.
						if (HttpStatus.SC_INTERNAL_SERVER_ERROR == resCode) {
							String errorMsg = EntityUtils.toString(response
									.getEntity(), "UTF-8");
							// The body is cut to begin at its first "{" when that brace is not the
							// first character, e.g. "Error {\"code\":1}" becomes "{\"code\":1}".
							int startIndex = errorMsg.indexOf("{");
							errorMsg = startIndex > 0 ? errorMsg.substring(startIndex)
									: errorMsg;
							Logger.logInfo("httpGet:response" + errorMsg);
							handler.sendEmptyMessage(24);

						} else if (HttpStatus.SC_NOT_FOUND == resCode) {
							handler.sendEmptyMessage(24);
						} else {
							handler.sendEmptyMessage(24);
						}

						Logger.logInfo("httpPost:response'resCode is " + resCode);
					}
				} catch (SocketException e) {
					String message = e.toString();
					// Only a message that contains "timed out" after its first two characters
					// sends 26; other socket errors are just logged.
					if (message.indexOf("timed out") > 1)
						handler.sendEmptyMessage(26);
					Logger.logInfo("httpPost:response" + message);
				} catch (SocketTimeoutException e) {
					Logger.logInfo("httpPost:response" + e.toString());
					handler.sendEmptyMessage(26);
				} catch (Exception e) {
					Logger.logInfo("httpPost:response" + e.toString());
					handler.sendEmptyMessage(26);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Forwards the first progress value to the handler as message 30, with the int stored
			// under "progress"; any further values are ignored.
			Message msg = handler.obtainMessage();
			msg.what = 30;
			Bundle b = new Bundle();
			b.putInt("progress", values[0]);
			msg.setData(b);
			msg.sendToTarget();
		}
	}

	/**
	 * 从相册返回的Uri中查询照片的原始路径
	 * @return 照片路径，异常时为空串
	 */
	private String getPathFromUri(Uri selectedImage) {
		// Reads the DATA column for the Uri; a null cursor, an empty result or an empty path shows
		// a toast and returns "".
		String path = "";
		try {
			Cursor cursor = managedQuery(selectedImage, new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(columnIndex);// 获取照片路径
				if (path == null || path.equals("")) {
					ToastUtil
							.showShortToast(this, "所选文件路径异常，请选择其他图片");
					return "";
				}
				return path;
			} else {
				ToastUtil.showShortToast(this,
						"所选文件路径异常，请选择其他图片");
				return "";
			}
		} catch (Exception e) {
			Logger.logException(e);
			// On an exception, returns whatever path held at that point, which is "" if the column
			// was never read.
			return path;
		}
	}

	/**
	 * 显示路径对应的图片，并刷新下一步按钮的状态
	 */
	private void showImageFromPath(ImageView imageView, String filePath) {
		// An empty path leaves the view untouched; filePath must not be null, since equals is
		// called on it.
		if (!filePath.equals("")) {
			// updateNextButton uses nextButton, so that field must be assigned before this runs.
			updateNextButton();
			Bitmap bitmap = decodeScaledBitmap(filePath);
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 保存矫正过的照片图片src至dest路径，保存前进行了一定压缩
	 * @param dest 输出路径
	 * @param src 输入路径
	 */
	private void saveRotatedCopy(String dest, String src) {
		// The source is decoded at reduced size, rotated by its EXIF angle and written as a JPEG
		// at quality 100 to dest, replacing any earlier file there.
		int degree = readExifRotation(src);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 9;// 设定图像取样的比例
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		// A null bitmap means the source could not be decoded; dest is then left as it was,
		// although the caller has already pointed its slot at dest.
		if (bitmap != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			Matrix matrix = new Matrix();
			matrix.postRotate(degree);// 旋转角度
			// With filtering on, the rotated copy is smoothed; a degree of 0 yields an unrotated
			// copy.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
			File file = new File(dest);
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(file);
				// If compress fails, the stream is still closed in the finally block.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
					fOut.flush();
					fOut.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fOut != null) {
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			ToastUtil.showShortToast(this,
					"该照片在原始路径已经不存在，请核实！");
		}
	}

	/**
	 * 根据返回的路径在被点击的图片中显示缩放后的照片
	 * @param path 照片路径
	 */
	private void loadPhotoIntoClickedView(String path) {
		// clickedView must be an ImageView, or the cast throws.
		Bitmap bitmap = decodeScaledBitmap(path);
		((ImageView) clickedView).setImageBitmap(bitmap);
	}

	/**
	 * 缩放处理照片
	 * @return 缩放处理后的bitmap
	 */
	private static Bitmap decodeScaledBitmap(String filePath) {
		// Reads only the dimensions first, so the sample size can be chosen from the height
		// without decoding any pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inJustDecodeBounds = false;

		// The sample size is the height divided by 20 and then by 10, rounding up: height 4000
		// gives 200 and then 20; height 1950 gives 97 and then (97+10)/10 = 10; height 150 gives 7
		// and then 1. A height under 20, or a failed bounds read with height 0, yields 0, which is
		// raised to 1.
		int imgHeight = options.outHeight / 20;
		imgHeight = (imgHeight % 10 == 0 ? imgHeight : imgHeight + 10) / 10;
		int imgheightSize = imgHeight <= 0 ? 1 : imgHeight;
		options.inSampleSize = imgheightSize;

		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 读取exif信息，得到对应的旋转角度
	 * @return 旋转角度
	 */
	private static int readExifRotation(String filepath) {
		// Only the four listed orientations map to an angle; flip and transpose values, a missing
		// tag and an unreadable file all give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filepath);
			int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (ori) {
			case ExifInterface.ORIENTATION_NORMAL:
				degree = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 拍照或从相册返回后，根据点击的tag切换显示的照片
	 */
	private void refreshSelectedPhoto() {
		// The tag must be an Integer; a tag outside 100 to 103 changes no preview but still
		// refreshes the button.
		int tag = (Integer) clickedView.getTag();
		switch (tag) {
		case 100:
			loadPhotoIntoClickedView(frontPhotoPath);
			break;
		case 101:
			loadPhotoIntoClickedView(reversePhotoPath);
			break;
		case 102:
			loadPhotoIntoClickedView(proofPhotoPath);
			break;
		case 103:
			loadPhotoIntoClickedView(groupPhotoPath);
			break;
		default:
			break;
		}
		updateNextButton();
	}

	/**
	 * 四个图片中，只要有一个图片已选好，则使下一步按钮可用
	 */
	void updateNextButton() {
		// Only the button's selected state changes: it is true when any of the four paths is
		// non-null and non-empty.
		if ((frontPhotoPath == null || frontPhotoPath.equals(""))
				&& (reversePhotoPath == null || reversePhotoPath.equals(""))
				&& (proofPhotoPath == null || proofPhotoPath.equals(""))
				&& (groupPhotoPath == null || groupPhotoPath.equals(""))) {
			nextButton.setSelected(false);
		} else {
			nextButton.setSelected(true);
		}
	}

	/**
	 * Returns the UMENG_CHANNEL value from the application's meta-data, or "" when the package
	 * info, the meta-data or the key is missing.
	 */
	private String getUmengChannel() {
		String channel = "";
		ApplicationInfo appInfo;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appInfo = null;
		}
		if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey("UMENG_CHANNEL")) {
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
		}
		return channel;
	}

	/**
	 * 弹出选择照片来源的菜单，标题根据点击的tag确定
	 */
	static void showPhotoSourceDialog(IdentificationSettingActivity activity, int tag) {
		// A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
		if (activity.alertDialog == null || !activity.alertDialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// The choice is handled by IdentificationPhotoDialogClickListener; a tag outside 100
			// to 103 leaves the dialog without a title.
			builder.setItems(activity.popMenuItems, new IdentificationPhotoDialogClickListener(activity));
			switch (tag) {
			case 100:
				builder.setTitle(activity.getResources().getString(R.string.IdentificationUp));
				break;
			case 101:
				builder.setTitle(activity.getResources().getString(R.string.IdentificationDown));
				break;
			case 102:
				builder.setTitle(activity.getResources().getString(R.string.proofTip));
				break;
			case 103:
				builder.setTitle(activity.getResources().getString(R.string.groupPhoto));
				break;
			default:
				break;
			}
			activity.alertDialog = builder.create();
			activity.alertDialog.setCanceledOnTouchOutside(true);
			activity.alertDialog.show();
		}
	}

	/**
	 * 调用相机拍照，照片保存到图片目录下
	 */
	static void startCamera(IdentificationSettingActivity activity) {
		// If the pictures directory is missing and cannot be created, only a toast is shown and no
		// camera is started.
		File destDir = new File(ServerEndpoints.getPicturesPath());
		if (!destDir.exists() && !destDir.mkdirs()) {
			Toast.makeText(activity, "创建文件失败", Toast.LENGTH_LONG).show();
		} else {
			// The capture always targets the same file, so each new photo overwrites the last one;
			// request code 10 routes the result to the camera branch of onActivityResult.
			activity.cameraPhotoPath = ServerEndpoints.getPicturesPath() + "carema";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.cameraPhotoPath)));
			activity.startActivityForResult(intent, 10);
		}
	}

	/**
	 * 开始上传注册信息
	 */
	static void startUpload(IdentificationSettingActivity activity) {
		// 上传前先保存照片路径，上传任务从prefs中读取它们
		activity.releaseResources();
		// The URL becomes params[0]; a new task instance is created for each upload, because an
		// AsyncTask can be executed only once.
		activity.new UploadTask().execute(new String[] { BaseApplication.instance.registerUrl });
	}

	/**
	 * 至少选择了一张照片时返回true，否则提示拍摄照片
	 */
	static boolean hasSelectedPhoto(IdentificationSettingActivity activity) {
		// Uses the same emptiness test as updateNextButton; when all four paths are empty, it
		// shows a toast and returns false.
		boolean selected = true;
		if ((activity.frontPhotoPath == null || activity.frontPhotoPath.equals(""))
				&& (activity.reversePhotoPath == null || activity.reversePhotoPath.equals(""))
				&& (activity.proofPhotoPath == null || activity.proofPhotoPath.equals(""))
				&& (activity.groupPhotoPath == null || activity.groupPhotoPath.equals(""))) {
			ToastUtil.showShortToast(activity, "请拍摄照片");
			selected = false;
		}
		return selected;
	}

	@Override
	protected final void setupViews() {
		findViewById(R.id.btn_wait).setOnClickListener(new IdentificationSubmitClickListener(this));
		
		//返回
		Button aButton = (Button) findViewById(R.id.btn_reg_back);
		aButton.setOnClickListener(new IdentificationFinishClickListener(this));
		aButton.setText(getString(R.string.reg_title_id));

		//标题
		TextView aTextView = (TextView) findViewById(R.id.reg_title_tv_2);
		aTextView.setText(getString(R.string.reg_title_id2));
		
		//下一步
		nextButton = (Button) findViewById(R.id.btn_next);
		// nextButton is assigned here, before the previews below, because showImageFromPath calls
		// updateNextButton, which uses it.
		nextButton.setSelected(false);
		nextButton.setOnClickListener(new IdentificationNextClickListener(this));

		//四张照片的预览及对应的按钮
		ImageButton aImageButton;
		// The four path fields come from bindListeners and must be non-null here, since
		// showImageFromPath calls equals on them.
		frontImageView = (ImageView) findViewById(R.id.iv_id_frontage);
		showImageFromPath(frontImageView, frontPhotoPath);

		aImageButton = (ImageButton) findViewById(R.id.ib_id1);
		aImageButton.setOnClickListener(new IdentificationEmptyClickListener(this));

		reverseImageView = (ImageView) findViewById(R.id.iv_id_reverse);
		showImageFromPath(reverseImageView, reversePhotoPath);

		aImageButton = (ImageButton) findViewById(R.id.ib_id2);
		aImageButton.setOnClickListener(new IdentificationNoopClickListener(this));

		proofImageView = (ImageView) findViewById(R.id.iv_proof);
		showImageFromPath(proofImageView, proofPhotoPath);

		aImageButton = (ImageButton) findViewById(R.id.ib_id3);
		aImageButton.setOnClickListener(new IdentificationPlaceholderClickListener(this));

		groupImageView = (ImageView) findViewById(R.id.iv_group_photo);
		showImageFromPath(groupImageView, groupPhotoPath);

		aImageButton = (ImageButton) findViewById(R.id.ib_id4);
		aImageButton.setOnClickListener(new IdentificationClickListener(this));

		//设置点击监听
		Button layout1 = (Button) findViewById(R.id.layout1);
		Button layout2 = (Button) findViewById(R.id.layout2);
		Button layout3 = (Button) findViewById(R.id.layout3);
		Button layout4 = (Button) findViewById(R.id.layout4);

		layout1.setOnClickListener(new IdentificationPhotoClickListener(this));
		layout2.setOnClickListener(new IdentificationSecondPhotoClickListener(this));
		layout3.setOnClickListener(new IdentificationThirdPhotoClickListener(this));
		layout4.setOnClickListener(new IdentificationFourthPhotoClickListener(this));
	}

	@Override
	protected final void bindListeners() {
		// Creates the pictures directory in advance; the result of mkdirs is not checked here,
		// while startCamera checks it again.
		File destDir = new File(ServerEndpoints.getPicturesPath());
		if (!destDir.exists())
			destDir.mkdirs();
		popMenuItems = getResources().getStringArray(R.array.reg_id_popmenu);

		// Reads back the paths saved under the same keys that releaseResources writes and that
		// onPreExecute reads.
		frontPhotoPath = getPreference("idphoto1");
		reversePhotoPath = getPreference("idphoto2");
		proofPhotoPath = getPreference("requirement");
		groupPhotoPath = getPreference("photo4");
	}

	@Override
	protected final void releaseResources() {
		// commit writes synchronously, so the paths are stored before startUpload starts the task
		// that reads them.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("idphoto1", frontPhotoPath);
		editor.putString("idphoto2", reversePhotoPath);
		editor.putString("requirement", proofPhotoPath);
		editor.putString("photo4", groupPhotoPath);
		editor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, apart from the super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Request code 1 carries a content Uri in data; it is resolved to a file path, and
				// an empty path returns at once, which also skips the super call below.
				Uri selectedImage = data.getData();
				int tag = (Integer) clickedView.getTag();
				String originalPhotoPath;
				switch (tag) {
				case 100:
					originalPhotoPath = getPathFromUri(selectedImage);
					if (originalPhotoPath.equals(""))
						return;
					// The copy goes to a fixed name for each slot, e.g. tag 100 gives picturesPath
					// + "idphoto1", so a new choice replaces the earlier one.
					frontPhotoPath = ServerEndpoints.getPicturesPath() + "idphoto1";
					saveRotatedCopy(frontPhotoPath, originalPhotoPath);
					break;
				case 101:
					originalPhotoPath = getPathFromUri(selectedImage);
					if (originalPhotoPath.equals(""))
						return;
					reversePhotoPath = ServerEndpoints.getPicturesPath() + "idphoto2";
					saveRotatedCopy(reversePhotoPath, originalPhotoPath);
					break;
				case 102:
					originalPhotoPath = getPathFromUri(selectedImage);
					if (originalPhotoPath.equals(""))
						return;
					proofPhotoPath = ServerEndpoints.getPicturesPath() + "requirement";
					saveRotatedCopy(proofPhotoPath, originalPhotoPath);
					break;
				case 103:
					originalPhotoPath = getPathFromUri(selectedImage);
					if (originalPhotoPath.equals(""))
						return;
					groupPhotoPath = ServerEndpoints.getPicturesPath() + "photo4";
					saveRotatedCopy(groupPhotoPath, originalPhotoPath);
					break;
				}

				refreshSelectedPhoto();
				break;
			case 10:
				// Request code 10 reads cameraPhotoPath, the file that startCamera asked the
				// camera to write.
				int tag1 = (Integer) clickedView.getTag();
				switch (tag1) {
				case 100:
					frontPhotoPath = ServerEndpoints.getPicturesPath() + "idphoto1";
					saveRotatedCopy(frontPhotoPath, cameraPhotoPath);
					break;
				case 101:
					reversePhotoPath = ServerEndpoints.getPicturesPath() + "idphoto2";
					saveRotatedCopy(reversePhotoPath, cameraPhotoPath);
					break;
				case 102:
					proofPhotoPath = ServerEndpoints.getPicturesPath() + "requirement";
					saveRotatedCopy(proofPhotoPath, cameraPhotoPath);
					break;
				case 103:
					groupPhotoPath = ServerEndpoints.getPicturesPath() + "photo4";
					saveRotatedCopy(groupPhotoPath, cameraPhotoPath);
					break;
				}
				refreshSelectedPhoto();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.reg_identification_signup);
		super.onCreate(savedInstanceState);

		// Records this step's analytics event each time the activity is created.
		AnalyticsHelper.onEvent(this, "REGISTER_STEP4");
		Logger.logInfo("oncreate id");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
