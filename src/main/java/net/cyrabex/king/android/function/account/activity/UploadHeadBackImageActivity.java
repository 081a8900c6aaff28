/*
 * Lets the user replace the account avatar or the home background by taking a photo or picking one
 * from the gallery, cropping it, saving it as a JPEG and posting it to the server as a multipart
 * upload. init fills the two image views from a local file, a URL or a default drawable, and wires
 * the click listeners. The picker methods start camera or gallery activities, whose results come
 * back through onActivityResult; that method chains into cropImage and then uploadImage. cropType
 * is the shared state that picks avatar (1) or background (2) at each step: request codes, crop
 * shape, upload parameters and the success message all depend on it. UploadTask builds its
 * parameters in onPreExecute, posts in doInBackground and reports through UploadHandler, which
 * turns message codes into dialogs and toasts.
 */
package net.cyrabex.king.android.function.account.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ServerEndpoints;
import net.cyrabex.king.android.base.StoragePaths;
import net.cyrabex.king.android.base.WeakHandler;
import net.cyrabex.king.android.network.HttpClientFactory;
import net.cyrabex.king.android.network.ProgressMultipartEntity;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;
import net.cyrabex.king.android.view.CircleImageView;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 设置头像和首页背景的处理类
 */
public class UploadHeadBackImageActivity extends BaseActivity{

	private RelativeLayout uploadHeadLayout;// 修改头像
	private RelativeLayout changeBackgroundLayout;// 修改首页背景
	private LinearLayout backLayout;// 后退
	private LinearLayout exampleLayout;// 用户头像
	private CircleImageView headImage;// 修改头像
	private ImageView backgroundImage;// 修改首页背景
	
	/**
	 * Starts as an empty string but is replaced in init by getStringExtra, which can yield null,
	 * so every later check tests both null and empty.
	 */
	private String headURL = "";// 头像URL
	private String headPath;// 头像路径
	private String backgroundURL = "";// 首页背景URL
	private String bgPath;// 首页背景路径
	/**
	 * Kept so setDialogValues can tell whether a source menu is already on screen.
	 */
	AlertDialog pickDialog;

	// 拍照设置头像
	String avatarPath;// 头像文件路径
	/**
	 * Built in init from the user id, with a fixed fallback prefix when the id is null or blank.
	 */
	String avatarBgPath;// 首页背景文件路径
	/**
	 * Holds the camera output file for request codes 1 and 4, and the crop output file for the
	 * background crop; case 5 decodes the image from this path.
	 */
	String tempPhotoPath;// 传入的图片路径的全局变量
	/**
	 * Set just before uploadImage in cases 2 and 5; onPreExecute reads it as the path of the
	 * single file to upload.
	 */
	private String picPath;  // 压缩后的图片路径

	// 区分上传的图片是头像还是首页背景,1.头像;2.首页背景
	int cropType = -1;
	
	// 图片异步加载
	private com.b.a_2 imageLoader;
	
	/**
	 * Ids passed to showDialog and resolved in onCreateDialog. They are a separate number space
	 * from the handler message codes below, so NET_EXCEPTION (2) ends up showing
	 * IDS_DIALOG_WAITING (1).
	 */
	private static final int IDS_DIALOG_WAITING = 1;
	private static final int IDS_DIALOG_NETWORK_ERROR = 2;
	private static final int IDS_DIALOG_ERROR = 3;
	private static final int IDS_DIALOG_SERVER_ERROR = 4;
	
	/**
	 * Message codes for UploadHandler. Several share values with the dialog ids, which is harmless
	 * because each set is only compared within its own switch.
	 */
	protected static final int NET_EXCEPTION = 2;
	protected static final int ALERT_NET_ERROR = 4;
	protected static final int ALERT_UPLOAD_FAILED = 5;
	protected static final int ALERT_UPLOAD_HEAD_SUCCESS = 6;
	protected static final int ALERT_UPLOAD_BACK_SUCCESS = 8;
	protected static final int PROGRESS_DIALOG_SHOW = 3;
	/**
	 * Filled from the server's resperr field and read by onCreateDialog when it builds
	 * IDS_DIALOG_SERVER_ERROR.
	 */
	private String serverErrorMessage;
	private static final int ALERT_RESPERR = 7;
	protected static final int PROGRESS_DIALOG_DIS = 1;
	private ProgressDialog progressDialog;

	/**
	 * Guards uploadImage so a second upload cannot start while one is running; onPostExecute
	 * clears it.
	 */
	private boolean uploading;
	private HttpPost uploadRequest; 
	
	private UploadHandler handler;
	
	/**
	 * A static nested class holds no implicit reference to the activity. The activity is passed to
	 * onMessage as t instead.
	 */
	private static final class UploadHandler extends WeakHandler{
		public UploadHandler(UploadHeadBackImageActivity handler){
			super(handler);
		}

    	@Override
    	public void onMessage(Message msg, Object t) {
    		// The cast relies on the handler having been constructed with this activity in
    		// onCreate.
    		UploadHeadBackImageActivity handleInstance = (UploadHeadBackImageActivity) t;
			switch (msg.what) {
				case PROGRESS_DIALOG_DIS:
					// The dismiss is skipped when no dialog was created or the activity is already
					// finishing.
					if (handleInstance.progressDialog != null && !handleInstance.isFinishing()) {
						handleInstance.progressDialog.dismiss();
					}
					break;
				case NET_EXCEPTION:
					handleInstance.showDialog(IDS_DIALOG_WAITING);
					break;
				case PROGRESS_DIALOG_SHOW:
					// A new horizontal, non-cancelable dialog is created for every upload.
					// onProgressUpdate feeds it through the progressDialog field, so this message
					// must be handled before progress arrives.
					handleInstance.progressDialog = new ProgressDialog(handleInstance);
					handleInstance.progressDialog
							.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					handleInstance.progressDialog.setMessage(handleInstance.getResources().getString(R.string.saving));
					handleInstance.progressDialog.setCancelable(false);
					handleInstance.progressDialog.show();
					break;
				case ALERT_NET_ERROR:
					handleInstance.showDialog(IDS_DIALOG_NETWORK_ERROR);
					break;
				case ALERT_UPLOAD_FAILED:
					handleInstance.showDialog(IDS_DIALOG_ERROR);
					break;
				case ALERT_UPLOAD_HEAD_SUCCESS:
					ToastUtil.showLongToast(handleInstance, "头像设置成功");
					break;
				case ALERT_RESPERR:
					if(handleInstance.serverErrorMessage == null){
						handleInstance.serverErrorMessage = handleInstance.getString(R.string.server_timeout);
					}
					// showDialog reuses a cached dialog per id. Removing it first forces
					// onCreateDialog to rebuild it with the current serverErrorMessage.
					handleInstance.removeDialog(IDS_DIALOG_SERVER_ERROR);
					handleInstance.showDialog(IDS_DIALOG_SERVER_ERROR);
					break;
				case ALERT_UPLOAD_BACK_SUCCESS:
					ToastUtil.showLongToast(handleInstance, "背景设置成功");
					break;
			}
    	}
    }
        
        /**
         * 上传图片到服务器
         */
        private void uploadImage(){
        	// The flag is set here on the UI thread and cleared in onPostExecute, so repeated crop
        	// results during an upload are ignored rather than queued.
        	if(!uploading){
        		uploading = true;
        		new UploadTask().execute(new String[]{"https://0.openapi.example/util/v1/uploadfile"}); 
        	}
        }
        
        /**
         * 弹出选择图片来源的菜单
         */
        void setDialogValues(){
        	String[] items = getResources().getStringArray(R.array.reg_id_popmenu);
        	// A new menu is built only when none is showing, so repeated taps don't stack menus.
        	if(pickDialog == null || !pickDialog.isShowing()){
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setItems(items, new UploadPhotoSourceDialogListener(this));
        		pickDialog = builder.create();
        		pickDialog.setCanceledOnTouchOutside(true);
        		pickDialog.show();
        	}
        }
        
        /**
         * 调用系统相机拍照
         */
        void takePhotoMethod(){
        	String photoDir = StoragePaths.getUserPhotoDir();
        	if(photoDir == null){
        		Toast.makeText(this, getResources().getString(R.string.no_sdcard_can_not_take_photo), Toast.LENGTH_LONG).show();
        	}else{
        		File dir = new File(photoDir);
        		if(!dir.exists() && !dir.mkdirs()){
        			Toast.makeText(this, getResources().getString(R.string.create_photo_file_failed), Toast.LENGTH_LONG).show();
        		}else{
        			// The name is made unique by the current time in milliseconds. The "output"
        			// extra asks the camera to write the full image to that file instead of
        			// returning a thumbnail.
        			tempPhotoPath = photoDir + System.currentTimeMillis() + "camera.jpg";
        			Logger.logWarn("tempFileName:" + tempPhotoPath);
        			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        			intent.putExtra("output", Uri.fromFile(new File(tempPhotoPath)));
        			// The request code records what the photo is for: 1 for the avatar and 4 for
        			// the background. When cropType is neither, nothing is started.
        			if(cropType == 1){
        				startActivityForResult(intent, 1);
        			}else if(cropType == 2){
        				startActivityForResult(intent, 4);
        			}
        		}
        	}
        }
        
        /**
         * 从图库中选取图片
         */
        void pickPicFromAlbum(){
        	Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        	// Gallery picks use request code 3 for the avatar and 6 for the background; any other
        	// cropType starts nothing.
        	if(cropType == 1){
        		startActivityForResult(intent, 3);
        	}else if(cropType == 2){
        		startActivityForResult(intent, 6);
        	}
        }
        
        private void init(){ 
        	String userId = BaseApplication.instance.userInfo.getUserId();
			// A blank or missing user id falls back to a fixed prefix, so the paths are never
			// built from a null id.
			if (userId == null || userId.trim().equals("")) {
				avatarPath = StoragePaths.getUserPhotoDir() + "000000avatar.jpg";
				avatarBgPath = StoragePaths.getUserPhotoDir() + "000000avatar_bg.jpg";
			} else {
				avatarPath = StoragePaths.getUserPhotoDir() + userId + "avatar.jpg";
				avatarBgPath = StoragePaths.getUserPhotoDir() + userId + "avatar_bg.jpg";
			}
			
			Intent intent = getIntent();
			// 获取本地头像文件路径
			headPath = intent.getStringExtra("headPath");
			// 获取头像的URL
			headURL = intent.getStringExtra("headURL");
			// 获取首页背景文件路径
			bgPath = intent.getStringExtra("bgPath");
			// 获取首页背景的URL
			backgroundURL = intent.getStringExtra("backgroundURL");
			
			backLayout = (LinearLayout) findViewById(R.id.ll_back);
			exampleLayout = (LinearLayout) findViewById(R.id.ll_example);
			headImage = (CircleImageView) findViewById(R.id.iv_head_image);
			backgroundImage = (ImageView) findViewById(R.id.iv_background_image);
			
			uploadHeadLayout = (RelativeLayout) findViewById(R.id.rl_upload_head);
			changeBackgroundLayout = (RelativeLayout) findViewById(R.id.rl_change_background);
			// If construction throws, imageLoader stays null, which is why onDestroy checks it.
			try {
				imageLoader = new com.b.a_2(this);
				String sdDir = StoragePaths.getUserPhotoDir();	// 从sd缓存图片
				if(sdDir != null){
					com.b.c.a_2.a(new File(sdDir));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Priority for the avatar: an existing local file, then a non-empty URL, then the
			// default drawable. A path that is set but whose file is missing falls through to the
			// URL.
			if(null != headPath && !"".equals(headPath)){
				Logger.logWarn("headPath != null");
				if(new File(headPath).exists()){
					BitmapDrawable head = new BitmapDrawable(headPath);
					headImage.setImageDrawable(head);
					Logger.logWarn("load pic by local!!");
				}else if(null != headURL && !"".equals(headURL)){
					Logger.logWarn("load pic by headURL!!");
					imageLoader.b(headImage).a(headURL, 80, R.drawable.account_touxiang_example);
				}else{
					Logger.logWarn("load pic by default!!");
					imageLoader.b(headImage).a(R.drawable.account_touxiang_example);
				}
			}else if(null != headURL && !"".equals(headURL)){
				Logger.logWarn("load pic by headURL!!");
				imageLoader.b(headImage).a(headURL, 80, R.drawable.account_touxiang_example);
			}else{
				Logger.logWarn("load pic by default!!");
				imageLoader.b(headImage).a(R.drawable.account_touxiang_example);
			}
			
			/** 加载首页背景 */
			if(null != bgPath && !"".equals(bgPath)){
				Logger.logWarn("bgPath != null");
				if(new File(bgPath).exists()){
					Logger.logWarn("bgPath != null , load pic by bgPath");
					BitmapDrawable bg = new BitmapDrawable(bgPath);
					backgroundImage.setImageDrawable(bg);
				}else if(null != backgroundURL && !"".equals(backgroundURL)){
					Logger.logWarn("file isn't exists,load pic by backgroundURL");
					imageLoader.b(backgroundImage).a(backgroundURL, 200, R.drawable.beijing2);
				}else{
					Logger.logWarn("file isn't exists, load pic by default");
					imageLoader.b(backgroundImage).a(R.drawable.beijing2);
				}
			}else{
				Logger.logWarn("bgPath == null");
				if(null != backgroundURL && !"".equals(backgroundURL)){
					Logger.logWarn("backgroundURL ！= null");
					imageLoader.b(backgroundImage).a(backgroundURL, 200, R.drawable.beijing2);
				}else{
					Logger.logWarn("backgroundURL == null");
					imageLoader.b(backgroundImage).a(R.drawable.beijing2);
				}
			}
			
			backLayout.setOnClickListener(new UploadHeadBackFinishListener(this));
			headImage.setOnClickListener(new UploadAvatarClickListener(this));
			backgroundImage.setOnClickListener(new UploadBackgroundClickListener(this));
			exampleLayout.setOnClickListener(new UploadAvatarExampleListener(this));
			uploadHeadLayout.setOnClickListener(new UploadAvatarListener(this));
			changeBackgroundLayout.setOnClickListener(new UploadBackgroundListener(this));
        }
     
       
     	// 上传图片的参数
     	private  ArrayList <String[]> uploadParams;// 上传图片参数
     	/**
     	 * Each entry is {part name, file name, MIME type, local path}; doInBackground uses only
     	 * the part name and the path, and logs the rest. uploadParams entries are {part name,
     	 * value}.
     	 */
     	private  ArrayList <String[]> uploadFiles; // 上传图片文件的参数
     	
     	/**
        * 保存bitmap到文件
        */
       private static void saveBitmap(Bitmap bitmap, String fileName) {
           File f = new File(fileName);
           FileOutputStream fOut = null;
   		    try {
   			fOut = new FileOutputStream(f);
   			// JPEG at quality 100. When compress returns false the stream is still closed in
   			// finally, and closing a FileOutputStream twice is allowed.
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

       }
       
       /**
        * 裁剪图片
        * Uri是传入的需要裁剪的图片信息
        */
       private void cropImage(Uri uri) {
     	  Intent intent = new Intent("com.android.camera.action.CROP");
     	  intent.setDataAndType(uri, "image/*");
     	  // cropType decides the crop shape and how the result comes back; a value other than 1 or
     	  // 2 builds the intent but starts nothing.
     	  intent.putExtra("crop", "true");
     	  
     	  // 裁剪头像
     	  if(cropType == 1){
     		  Logger.logWarn("头像的裁剪");
     		    // Square 180x180 crop returned as a Bitmap in the result extras under "data",
     		    // which case 2 reads.
     		    intent.putExtra("aspectX", 1);
     		    intent.putExtra("aspectY", 1);
     		    intent.putExtra("outputX", 180);
     		    intent.putExtra("outputY", 180);
     		    intent.putExtra("return-data", true);
     		    startActivityForResult(intent, 2);// 启动裁剪窗口
     	  }else if(cropType == 2){
     		  Logger.logWarn("背景的裁剪");
     		  // A 3:2 ratio matches 720x480 (720 / 480 = 1.5). The result goes to a file rather
     		  // than the intent, and request code 5 picks it up.
     		  intent.putExtra("aspectX", 3);
     		  intent.putExtra("aspectY", 2);
     		  intent.putExtra("outputX", 720);
     		  intent.putExtra("outputY", 480);
     		  intent.putExtra("scale", true);
     			// The background crop writes its result to tempPhotoPath instead of returning it
     			// in the intent, and case 5 decodes it from there. For a gallery pick, case 6 has
     			// already pointed tempPhotoPath at a separate file in the photo directory.
     			intent.putExtra("output", Uri.fromFile(new File(tempPhotoPath)));
     		  intent.putExtra("return-data", false);
     		  intent.putExtra("outputFormat",
     			Bitmap.CompressFormat.JPEG.toString());
     		intent.putExtra("noFaceDetection", true);
     		  startActivityForResult(intent, 5);// 启动裁剪窗口，结果写入文件
     	  }
       }
       
       // 通过Uri获取图片文件路径
       private String getPathFromUri(Uri uri) {
   		String filepath = "";
   		try {
   			String[] proj = { MediaColumns.DATA };
   			// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
   			Cursor cursor = managedQuery(uri, proj, null, null, null);
   			if (cursor != null && cursor.moveToFirst()) {
   				int column_index = cursor
   						.getColumnIndexOrThrow(MediaColumns.DATA);
   				filepath = cursor.getString(column_index);
   				// An empty string is the failure signal: callers in cases 3 and 6 abort when they
   				// get "", and the user has already seen a toast.
   				if (filepath == null || filepath.equals("")) {
   					ToastUtil.showShortToast(
   							this,
   							getResources().getString(
   									R.string.filepathException));
   					return "";
   				}
   			} else {
   				ToastUtil.showShortToast(this,
   						getResources().getString(R.string.filepathException));
   				return filepath;
   			}
   		} catch (Exception e) {
   			Logger.logException(e);
   		}

   		return filepath;
   	}
       
       // bitmap转换
       private Bitmap decodeBitmap(final Uri uri) {
   		// Returns null when the file can't be opened or can't be decoded; case 5 tests for null
   		// before saving.
   		Bitmap bitmap = null;
   		InputStream in = null;
   		try {
   			in = getContentResolver().openInputStream(uri);
   			bitmap = BitmapFactory.decodeStream(in);
   		} catch (final FileNotFoundException e) {
   			e.printStackTrace();
   		} finally {
   			if (in != null) {
   				try {
   					in.close();
   				} catch (IOException e) {
   					e.printStackTrace();
   				}
   			}
   		}
   		return bitmap;
   	}
       
       // 处理拍照、选图和裁剪的结果
       @Override
       protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
    	   Logger.logWarn("requestCode = " + requestCode + "resultCode = " + resultCode + "data = " + data);
    	   
    	   // Cancelled or failed results skip the switch but still reach super.onActivityResult.
    	   if(resultCode == Activity.RESULT_OK){
		    switch (requestCode) {
		        case 1:
		        	// The camera wrote to tempPhotoPath because of the "output" extra; cropImage
		        	// then picks the avatar branch from cropType.
		        	if(null != tempPhotoPath){
		        		File tempfile = new File(tempPhotoPath);
		        		cropImage(Uri.fromFile(tempfile));
			        }else{
			        	ToastUtil.showLongToast(this, getString(R.string.set_photo_failed));
			        }
		            break;
		            
		        case 2:
		        	if (null != data) {
						// The avatar crop returns its image in the extras because it set
						// return-data true.
						Bundle bundle = data.getExtras();
						if (null != bundle && null != bundle.getParcelable("data")) {
							Bitmap photo = (Bitmap) bundle.getParcelable("data");
							imageLoader.b(headImage).a(photo);
							// The name is built before the user-id check; with a null id it is
							// discarded, because the else branch only shows a toast.
							String avatarName = BaseApplication.instance.userInfo.getUserId()+ "avatar.jpg";
							if(null != BaseApplication.instance.userInfo.getUserId()){
								picPath = StoragePaths.getUserPhotoDir() + avatarName;
								saveBitmap(photo, picPath);
								// cropType and picPath must both be set before uploadImage,
								// because onPreExecute reads them to choose the parameters and the
								// file.
								cropType = 1;
								uploadImage();			        
							}else{
								ToastUtil.showLongToast(this, getString(R.string.set_photo_failed));
							}
						}else{
							ToastUtil.showLongToast(this, getString(R.string.set_photo_failed));
						}
					}else{
						ToastUtil.showLongToast(this, getString(R.string.set_photo_failed));
					}
		        	break;
		        	
		        case 3: // 从图库相册中取图片
		        	if(data == null){
		               ToastUtil.showShortToast(this, "打开文件错误");
		          }else{
		        	  Uri sourceUri = data.getData();
			        	String sourcePath = getPathFromUri(sourceUri);
			        	// An unreadable gallery entry ends here with a bare return, which also
			        	// skips super.onActivityResult.
			        	if(!sourcePath.equals("")){
			        		cropImage(sourceUri);
			        	}else{
			        		return;
			        	}
		          }
		        	break;
		        case 4:	 // 从调用系统照相机中取图片
		        	 if(null != tempPhotoPath){
		        		 Logger.logWarn("tempFileName = " + tempPhotoPath);
		        		 File tempfile=new File(tempPhotoPath); 
		        		 // For a background photo the crop writes its output back to the same
		        		 // camera file, since tempPhotoPath is unchanged.
		        		 cropImage(Uri.fromFile(tempfile));
		        	 }else{
		        		 ToastUtil.showLongToast(this, getString(R.string.set_photo_failed));
		        	 }
			        break;
			        
		        case 5: 
		        	// Reads the file the background crop wrote. Unlike case 2, the image does not
		        	// come from the intent.
		        	Bitmap bitmap = decodeBitmap(Uri.fromFile(new File(tempPhotoPath)));
					String bgName = BaseApplication.instance.userInfo.getUserId()+ "avatar_bg.jpg";
					picPath = StoragePaths.getUserPhotoDir() + bgName;
					// Both a decoded image and a user id are needed. The preview is updated after
					// the upload is started, so the view shows the new background while the post
					// runs.
					if(null != bitmap && null != BaseApplication.instance.userInfo.getUserId()){
						saveBitmap(bitmap, picPath);
						cropType = 2;
						uploadImage();
						imageLoader.b(backgroundImage).a(bitmap);
					}else{
						ToastUtil.showLongToast(this, getString(R.string.set_photo_failed));
					}
					break; 
					
		        case 6:   // 从图库中选取背景图片后再裁剪
		        	if(data == null){
		               ToastUtil.showShortToast(this, "打开文件错误");
		          }else{
		        	  Uri sourceUri = data.getData();
			        	String sourcePath2 = getPathFromUri(sourceUri);
			        	if(!sourcePath2.equals("")){
			        		Logger.logWarn("sourcePath2 = " + sourcePath2);
			        		// The crop output is written to a separate file in the photo
			        		// directory, so the gallery file stays untouched.
			        		tempPhotoPath = StoragePaths.getUserPhotoDir() + System.currentTimeMillis() + "crop.jpg";
			        		cropImage(sourceUri);
			        	}else{
			        		return;
			        	}
		          }
		        	break;
			    default:
			        break;
				}
     	  }
    	    super.onActivityResult(requestCode, resultCode, data);
	       }
	       
					     
     	// 创建界面
  		@Override
  		public void onCreate(Bundle savedInstanceState) {
  			super.onCreate(savedInstanceState);
  			setContentView(R.layout.upload_headback_activity);
  			handler = new UploadHandler(this);
  			init();
  		}

  		// DIALOGS
  		@Override
  		protected Dialog onCreateDialog(int id) {
  			// Ids not listed return null. IDS_DIALOG_WAITING is left to the superclass's
  			// onCreateDialog.
  			Dialog dialogUploadImageAlertFailed = null;
  			switch (id) {
  			case IDS_DIALOG_WAITING:
  				dialogUploadImageAlertFailed = super.onCreateDialog(id);
  				break;

  			case IDS_DIALOG_NETWORK_ERROR:// 网络问题
  				AlertDialog.Builder infoDialog = new AlertDialog.Builder(this);
  				infoDialog
  						.setTitle(getResources().getString(R.string.netException))
  						.setMessage(getResources().getString(R.string.netError))
  						.setPositiveButton(R.string.gotit,
  								new UploadNoOpDialogListener(this))
  						.setNegativeButton(getResources().getString(R.string.setNetwork),
  								new UploadWirelessSettingsListener(this));
  				dialogUploadImageAlertFailed = infoDialog.create();
  				break;
  			case IDS_DIALOG_ERROR:
  				infoDialog = new AlertDialog.Builder(this);
  				infoDialog
  						.setTitle(getResources().getString(R.string.netException))
  						.setMessage(getResources().getString(R.string.serverError))
  						.setPositiveButton(R.string.gotit,
  								new UploadHeadBackCancelDialogListener(this));
  				dialogUploadImageAlertFailed = infoDialog.create();
  				break;
  			case IDS_DIALOG_SERVER_ERROR:
  				infoDialog = new AlertDialog.Builder(this);
  				// No title here; the message is whatever serverErrorMessage held when the dialog
  				// was built, which is why ALERT_RESPERR removes it before showing it.
  				infoDialog
  						.setMessage(serverErrorMessage)
  						.setPositiveButton(R.string.gotit,
  								new UploadHeadBackDismissDialogListener(this));
  				dialogUploadImageAlertFailed = infoDialog.create();
  				break;
  			default:
  				break;
  			}
  			return dialogUploadImageAlertFailed;
  		}
  			
  		/**
  		 * Raw AsyncTask: the parameter is a String[] holding the URL, the progress values are
  		 * Integer and the result is an HttpResponse or null.
  		 */
  		final class UploadTask extends AsyncTask{
  			/**
  			 * Total multipart length, recorded just before the entity is attached;
  			 * package-visible, so other classes in the package can read it.
  			 */
  			long contentLength; 

  			// Lets the split-out progress listener publish from outside the task.
  			final void publish(Integer... values) {
  				// publishProgress is protected, so this wrapper lets the progress listener outside
  				// the task report progress. The Integer[] array is passed through unchanged, which
  				// is why onProgressUpdate can cast it back.
  				publishProgress((Object[]) values);
  			}
  			/**
  			 * Set in onPreExecute on the UI thread before doInBackground reads it; when true the
  			 * background step skips the request and returns null.
  			 */
  			private boolean noNetwork = false;

  			@Override
  			protected final Object doInBackground(Object[] params) {
  				String[] uploadURI = (String[])params;
  				Logger.logWarn("异步上传图片的doInBackground");
  				HttpResponse responseCode = null;
  				// With no network, responseCode stays null and onPostExecute takes the noNetwork
  				// branch instead of reading it.
  				if (!noNetwork) {
  					HttpClient myClient = HttpClientFactory.createHttpClient();
  					BasicHttpContext context = new BasicHttpContext();
  					Logger.logWarn("url:"+uploadURI[0]);
  					uploadRequest = new HttpPost(uploadURI[0]);
  					
  					// The stored session token is sent as the Cookie header; onPostExecute
  					// replaces it with the Set-Cookie value of each 200 response.
  					if (BaseApplication.instance.userToken != null
											&& !BaseApplication.instance.userToken.equals("")) {
										Logger.logWarn("上传商户图片时，判断Cookie是否为空: 否");
										uploadRequest.addHeader("Cookie", BaseApplication.instance.userToken);
									}
				ProgressMultipartEntity reqEntity = new ProgressMultipartEntity(new UploadProgressListener(this));
				File uploadCopy = null;
	
	  			try {
	  				// Each file is copied into a new file in the default temp directory and the
	  				// copy is what gets uploaded. The prefix "file" meets createTempFile's
	  				// three-character minimum.
	  				for(int index=0; index < uploadFiles.size(); index++) {
	  					String[] param = uploadFiles.get(index);
	  					if(param[3] != null){
	  						Logger.logWarn("file is : "+param[0]+" "+param[1]+" "+param[2]);
	  						File originalFile = new File(param[3]);
	  						File tempFile = File.createTempFile(param[0], ".jpg", null);
	  						uploadCopy = tempFile;
	  						FileInputStream fis = new FileInputStream(originalFile);
	  						FileOutputStream fos = new FileOutputStream(tempFile);
	  						byte[] buf = new byte[1024];
	  						int i = 0;
	  						while((i=fis.read(buf))!=-1) {
	  							fos.write(buf, 0, i);
	  						}
	  						fis.close();
	  						fos.close();
	  		
	  						FileBody fileBody = new FileBody(tempFile);
	  						reqEntity.addPart(param[0], fileBody);
	  					}
	  					
	  				}
	  			}catch (Exception e){
	  				Logger.logException(e);
	  				// Only the last copy is tracked. Returning null makes onPostExecute fail on
	  				// the missing response and fall into its catch, which shows the network error
	  				// dialog.
	  				if (uploadCopy != null) {
	  					uploadCopy.delete();
	  				}
	  				return null;
	  			}
	
  					for(int index=0; index < uploadParams.size(); index++) {
  						String[] param= uploadParams.get(index);
  						Logger.logWarn("para is : "+param[0]+" value is : "+param[1]);
  						try {
  							// A value that can't be encoded is logged and its part is left out,
  							// while the upload continues with the rest.
  							reqEntity.addPart(param[0], new StringBody(param[1]));
  						} catch (UnsupportedEncodingException e) {
  							e.printStackTrace();
  						}
  					}
  					contentLength=reqEntity.getContentLength();
  					uploadRequest.setEntity(reqEntity);
  					try {
  						responseCode = myClient.execute(uploadRequest, context);
  					} catch (ClientProtocolException e) {
  						e.printStackTrace();
  					} catch (IOException e) {
  						String errorText = e.toString();
  						// Only a timeout raises the network error dialog from here; other I/O
  						// failures leave the response null, and onPostExecute's catch reports
  						// them.
  						if (errorText.indexOf("timed out") > 1) {
  							handler.sendEmptyMessage(ALERT_NET_ERROR);
  						}
  					}
  				
  					// The temp copy is deleted whether or not the request succeeded.
  					if (uploadCopy != null) {
  						uploadCopy.delete();
  					}
  					Logger.logWarn("responseCode:"+responseCode);
  				} 		
  				return responseCode;
  			}

  			@Override
  			protected final void onPostExecute(Object result) {
  				HttpResponse response = (HttpResponse)result;
  				Logger.logWarn("异步上传图片的onPostExecute");
  				// Runs on the UI thread. The flag is cleared and the progress dialog dismissed
  				// before the result is inspected, so every outcome allows a new upload.
  				uploading = false;
  				handler.sendEmptyMessage(PROGRESS_DIALOG_DIS);
  				
  				if(noNetwork){
  					handler.sendEmptyMessage(NET_EXCEPTION);
  				} else {
  					try {
  						int responseCode = response.getStatusLine().getStatusCode();
  						if (responseCode == 200) {
  							String cookie = "";
									// Only the first Set-Cookie header is kept.
									for (int i = 0; i < response.getAllHeaders().length; i++) {
										if (response.getAllHeaders()[i].getName().equalsIgnoreCase("Set-Cookie")) {
											cookie=response.getAllHeaders()[i].getValue();
											BaseApplication.instance.userToken=cookie;
										break;
										}

									}
							String tempResponse = EntityUtils.toString(response.getEntity()); 	
							Logger.logWarn("response is : " + tempResponse);
							JSONObject jobj = new JSONObject(tempResponse);
							
							// Success needs both HTTP 200 and a respcd equal to
							// ServerEndpoints.successCode. cropType then picks the toast and which
							// AppGlobals flag is set.
							if(jobj.has("respcd") && jobj.getString("respcd").equals(ServerEndpoints.successCode)){
								// 头像上传
								if(cropType == 1){
									handler.sendEmptyMessage(ALERT_UPLOAD_HEAD_SUCCESS);
									AppGlobals.headImageUploaded = true;
								}else if(cropType == 2){ // 背景上传--首页背景
									handler.sendEmptyMessage(ALERT_UPLOAD_BACK_SUCCESS);
									AppGlobals.backgroundImageUploaded = true;
								}
							}else{
								// An empty or missing resperr leaves serverErrorMessage as it was;
								// ALERT_RESPERR falls back to the timeout string only when it is
								// still null.
								if(jobj.has("resperr") && !jobj.getString("resperr").equals("")){
									serverErrorMessage = jobj.getString("resperr");
								}	
								handler.sendEmptyMessage(ALERT_RESPERR);
							}
						} else {
							handler.sendEmptyMessage(ALERT_UPLOAD_FAILED);
						}
					} catch (Exception e) {
						Logger.logWarn("httpPost:response" + e.toString());
						handler.sendEmptyMessage(ALERT_NET_ERROR);
					}
				}
			}
  			
  			
	
			@Override
			protected final void onPreExecute() {
				Logger.logWarn("异步上传图片的onPreExecute");
				// Runs on the UI thread when execute is called, so uploadParams and uploadFiles
				// are ready before doInBackground reads them.
				if (false == CommonUtils.isNetworkAvailable(UploadHeadBackImageActivity.this)) {
					if(progressDialog!=null && progressDialog.isShowing()){
						handler.sendEmptyMessage(PROGRESS_DIALOG_DIS);
					}	
					handler.sendEmptyMessage(NET_EXCEPTION);;
					noNetwork = true;
				} else {
					noNetwork = false;
					handler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);;
					// 上传图片参数
					ArrayList <String[]> list = new ArrayList<String[]>();
					// 首页背景上传
					if(cropType == 2){
						// Background uploads send category 5 with tag background, and avatar
						// uploads send category 1 with tag avatar; both send source 2. Any other
						// cropType sends only the file.
						list.add(new String[]{"category","5"});
						list.add(new String[]{"source","2"});
						list.add(new String[]{"tag","background"});
					}
					// 头像上传
					else if(cropType == 1){ 
						list.add(new String[]{"category","1"});
						list.add(new String[]{"source","2"});
						list.add(new String[]{"tag","avatar"});
					}
					
					uploadParams = list;
					ArrayList <String[]> fileList = new ArrayList<String[]>();
					// Exactly one file is uploaded per task, always under the part name "file",
					// taken from picPath.
					String[] paras = {"file", "file.jpg", "image/jpeg", picPath};
					Logger.logWarn("pic path is: "+ picPath);
					fileList.add(paras);
					uploadFiles = fileList;
				}
			}

			@Override
			protected final void onProgressUpdate(Object[] values) {
				Integer[] progressImage =(Integer[])values;
				// Uses the dialog created by PROGRESS_DIALOG_SHOW. Only the first value is
				// applied.
				progressDialog.setProgress(progressImage[0]);
			}
		}
     	
  		@Override
  		protected void onDestroy() {
  			// imageLoader is null when its construction in init threw.
  			if(imageLoader != null){
  				imageLoader.a(headImage);
  			}
  			super.onDestroy();
  		}
     	
}
