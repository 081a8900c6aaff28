/*
 * Lets the user view and replace the shop's photos in eight fixed image slots. On the first resume
 * it requests the photo list; ListHandler turns the cached reply into PicInfo entries, and
 * showPicList loads a thumbnail into each slot. A slot tap leads to a chooser dialog and then to
 * the camera or the gallery. onActivityResult hands the image to saveAndUploadPic, which writes a
 * compressed JPEG and posts it, and UploadHandler reacts to the result codes. isDealCurrentPic is
 * the shared flag that allows an upload, and every failure path clears it. The pending pick is
 * saved to the Bundle and mirrored into BaseApplication.paramMap, so onResume can restart an
 * interrupted upload.
 */
package net.cyrabex.king.android.function.account.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.StoragePaths;
import net.cyrabex.king.android.base.WeakHandler;
import net.cyrabex.king.android.http.request.PostClient;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.http.cache.BitmapCache;
import net.cyrabex.king.android.apis.response.PhotoListApi;
import net.cyrabex.king.android.util.BitmapLoader;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;
import com.android.volley.toolbox.ImageLoader;
import com.upload.http.params.UploadParams;

public class ShopAlbumActivity extends BaseActivity {

    /**
     * Six names whose last characters run from 0 to 5, the same range showPicList accepts as a
     * goods slot index.
     */
    public static final String goodsPicNames[] = {"shop_goods_pic0", "shop_goods_pic1", "shop_goods_pic2", "shop_goods_pic3", "shop_goods_pic4", "shop_goods_pic5"};

    /**
     * True while the photo list request is in flight; every ListHandler branch resets it, and
     * onResume will not start a second request while it is set.
     */
    boolean isLoading;
    boolean isDealCurrentPic; // 表示当前是否正在处理图片
    /**
     * View id of the slot whose picture is being replaced; 0 means none, and UploadHandler then
     * skips refreshing a slot after a successful upload.
     */
    int currentClickedPicId;
    /**
     * Source image path: either the camera output file chosen in access$9200 or the gallery path
     * from onActivityResult. It feeds saveAndUploadPic and the success preview.
     */
    String tempFileName;
    int pageLevel;

    /**
     * Sent as the title and intro text fields of the upload; they are also saved and restored with
     * the rest of the pending pick.
     */
    String currentPicTitle;
    String currentPicIntro;
    private String errorMessage;

    private boolean isDestroyed;
    /**
     * Source chooser dialog, kept so access$9000 does not stack a second one while it is showing.
     */
    AlertDialog dialog;
    private ProgressBar progressBar;
    private ListHandler listHandler;

    UploadHandler uploadHandler;
    ProgressDialog progressDialog;
    /**
     * Acts as a gate: camera results in onActivityResult and the saving of pick fields in
     * onSaveInstanceState are both skipped while it is null.
     */
    ImageView imageView;
    /**
     * Makes onResume issue the list request at most once per activity instance.
     */
    private boolean needsInit = true;
    /**
     * Degrees taken from the EXIF orientation in saveAndUploadPic; if reading EXIF throws, it
     * keeps the value from the previous call, which starts at 0.
     */
    private int rotation;
    /**
     * Compressed copy that is uploaded; it is rebuilt on each call to the same shop.jpg path, so
     * each upload overwrites the last one.
     */
    private String picPath;
    /**
     * Key into CacheManager for the last successful photo list reply.
     */
    private String cacheKey = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logWarn("ShopAlbumActivity的onCreate被调用");
        // Bundle不为空，且其中含有自己想要的值 就认为重启了
        if (savedInstanceState != null) {
            // onSaveInstanceState always writes isCrash as true, so any restored Bundle takes this
            // branch. Pick fields that were not saved read back as 0, false or null.
            if (savedInstanceState.containsKey("isCrash")) {
                Logger.logWarn("bundle里面 有数据1");
                appRestarted = savedInstanceState.getBoolean("isCrash");

                // 保存到BaseApplication
                Logger.logWarn("保存到BaseApplication");
                currentClickedPicId = savedInstanceState.getInt("currentClickedPicId");
                isDealCurrentPic = savedInstanceState.getBoolean("isDealCurrentPic");
                tempFileName = savedInstanceState.getString("tempFileName");
                currentPicTitle = savedInstanceState.getString("currentPicTitle");
                currentPicIntro = savedInstanceState.getString("currentPicIntro");
                Logger.logWarn("2  currentClickedPicId = " + currentClickedPicId + " isDealCurrentPic = " + isDealCurrentPic + " tempFileName = " + tempFileName + " currentPicTitle = " + currentPicTitle + " currentPicIntro = " + currentPicIntro);
                // The map is cleared first so stale keys from another screen cannot mix in.
                // isResume is stored as false, so the block below reads these values back only
                // after something sets it to true. The class and the table value 2 are stored next
                // to them.
                BaseApplication.instance.paramMap.clear(); // 确保参数被清空了
                BaseApplication.instance.paramMap.put("isResume", false);
                BaseApplication.instance.paramMap.put("currentClickedPicId", currentClickedPicId);
                BaseApplication.instance.paramMap.put("isDealCurrentPic", isDealCurrentPic);
                BaseApplication.instance.paramMap.put("tempFileName", tempFileName);
                BaseApplication.instance.paramMap.put("currentPicTitle", currentPicTitle);
                BaseApplication.instance.paramMap.put("currentPicIntro", currentPicIntro);
                BaseApplication.instance.paramMap.put("resumeClass", ShopAlbumActivity.class);
                BaseApplication.instance.paramMap.put("resumeTable", 2);

                // Finishing here leaves the saved pick in paramMap even though this instance
                // closes.
                if (appRestarted) {
                    // 关闭
                    Logger.logWarn("关闭当前activity");
                    finish();
                }
            }
        }

        // The fields are filled before super.onCreate and before any view exists. onResume repeats
        // this same read and then acts on it.
        if ((BaseApplication.instance.paramMap.containsKey("isResume")) && (Boolean) BaseApplication.instance.paramMap.get("isResume")) {
            Logger.logWarn("从BaseApplication中取出数据");
            currentClickedPicId = (Integer) BaseApplication.instance.paramMap.get("currentClickedPicId");
            isDealCurrentPic = (Boolean) BaseApplication.instance.paramMap.get("isDealCurrentPic");
            tempFileName = (String) BaseApplication.instance.paramMap.get("tempFileName");
            currentPicTitle = (String) BaseApplication.instance.paramMap.get("currentPicTitle");
            currentPicIntro = (String) BaseApplication.instance.paramMap.get("currentPicIntro");
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_album_activity);
        uploadHandler = new UploadHandler(this);
        listHandler = new ListHandler(this);

        pageLevel = getIntent().getIntExtra("page_level", 0);

        findViewById(R.id.btn_back).setOnClickListener(new ShopAlbumFinishListener(this));

        progressBar = (ProgressBar) findViewById(R.id.pg_loading_account);
        // Sizes the loading bar 10 pixels wider than the screen; a display 1080 pixels wide gives
        // a bar 1090 pixels wide.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        screenWidth += 10;
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        layoutParams.width = screenWidth;
        progressBar.setLayoutParams(layoutParams);

        // All eight photo slots share one listener; the example link has its own listener.
        findViewById(R.id.shop_album_appearance).setOnClickListener(clickListener);
        findViewById(R.id.shop_indoor_scence).setOnClickListener(clickListener);
        findViewById(R.id.goods_pic1).setOnClickListener(clickListener);
        findViewById(R.id.goods_pic2).setOnClickListener(clickListener);
        findViewById(R.id.goods_pic3).setOnClickListener(clickListener);
        findViewById(R.id.goods_pic4).setOnClickListener(clickListener);
        findViewById(R.id.goods_pic5).setOnClickListener(clickListener);
        findViewById(R.id.goods_pic6).setOnClickListener(clickListener);
        findViewById(R.id.tv_shop_album_example).setOnClickListener(new ShopAlbumExampleListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 发送请求
        if (needsInit) {
            if (!CommonUtils.isNetworkAvailable((Context) this)) {
                showDialog(1);
            }
            else {
                if (!isLoading) {
                    isLoading = true;
                    progressBar.setVisibility(View.VISIBLE);
                    PhotoListApi responseHandler = new PhotoListApi(listHandler);
                    // The same PhotoListApi object is passed for both the response and the error
                    // callbacks, and it reports back through listHandler.
                    ParamsRequest request = new ParamsRequest(0, null, "https://api.example/shop/v1/list_photo", responseHandler, responseHandler);
                    readerManager.addRequest(request);
                }
            }
            needsInit = false;
        }

        // 处理resume数据
        if ((BaseApplication.instance.paramMap.containsKey("isResume")) && (Boolean) BaseApplication.instance.paramMap.get("isResume")) {
            Logger.logWarn("调用doResumeProcess方法，取出数据");
            currentClickedPicId = (Integer) BaseApplication.instance.paramMap.get("currentClickedPicId");
            isDealCurrentPic = (Boolean) BaseApplication.instance.paramMap.get("isDealCurrentPic");
            tempFileName = (String) BaseApplication.instance.paramMap.get("tempFileName");
            currentPicTitle = (String) BaseApplication.instance.paramMap.get("currentPicTitle");
            currentPicIntro = (String) BaseApplication.instance.paramMap.get("currentPicIntro");
            Logger.logWarn("3  currentClickedPicId = " + currentClickedPicId + " isDealCurrentPic = " + isDealCurrentPic + " tempFileName = " + tempFileName + " currentPicTitle = " + currentPicTitle + " currentPicIntro = " + currentPicIntro);

            Logger.logWarn("调用dealLastTimeOutException方法，开始上传图片");
            // Recompresses and uploads from tempFileName, the same path a normal camera or gallery
            // result would use.
            if (isDealCurrentPic) {
                // 先压缩图片
                saveAndUploadPic(tempFileName);
            }

            BaseApplication.instance.paramMap.clear();
        }
    }

    /**
     * A field initializer runs when the object is constructed, before onCreate, so the listener
     * already exists when the slots are wired to it.
     */
    private View.OnClickListener clickListener = new ShopAlbumPicClickListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logWarn("requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);

        // Request code 1 comes from the camera intent in access$9200, and 3 from the gallery pick
        // in access$9300; other codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照返回
                case 1: {
                    // Returning here, as in the empty-path case below, skips
                    // super.onActivityResult and leaves isDealCurrentPic unchanged.
                    if (imageView == null) {
                        return;
                    }
                    // The camera wrote the photo to tempFileName, which was chosen before the
                    // capture intent started.
                    saveAndUploadPic(tempFileName);
                    break;
                }

                // 从相册选择返回
                case 3: {
                    // No result Intent means there is no Uri to resolve, so no upload takes place.
                    if (data == null) {
                        ToastUtil.showShortToast(this, "打开文件错误");
                        break;
                    }
                    String path = getPathFromUri(data.getData());
                    Logger.logWarn("从媒体库取出的文件路径 = " + path);
                    // getPathFromUri returns "" on failure and has already shown the toast, so
                    // nothing is uploaded.
                    if (!path.equals("")) {
                        tempFileName = path;
                        saveAndUploadPic(path);
                    }
                    else {
                        // 已经在getPathFromUri方法中提示出错信息了
                        return;
                    }
                    break;
                }

                default:
                    break;
            }
        }
        else {
            // Any result other than RESULT_OK, such as the user backing out, ends the pending pick
            // so no upload can follow.
            isDealCurrentPic = false;
            ToastUtil.showLongToast(this, "已取消选择");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves a gallery Uri to a file path by reading the DATA column of the first cursor row. It
     * returns "" rather than null on failure, with a toast when the row or value is missing. An
     * exception raised before the column value is assigned also returns "", logged but without a
     * toast.
     */
    private String getPathFromUri(Uri uri) {
        String path = "";
        try {
            String[] p = { MediaStore.Images.Media.DATA };
            // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
            Cursor cursor = this.managedQuery(uri, p, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);

                if (path == null || path.equals("")) {
                    ToastUtil.showShortToast(this, getResources().getString(R.string.filepathException));
                    path = "";
                }
            }
            else {
                // 文件路径异常
                ToastUtil.showShortToast(this, getResources().getString(R.string.filepathException));
                path = "";
            }
        }
        catch (Exception e) {
            Logger.logException(e);
        }
        return path;
    }

    private void saveAndUploadPic(String path) {
        // Every upload is staged in one file in the shop photo directory, overwriting the previous
        // one.
        picPath = StoragePaths.getShopPhotoDir() + "shop.jpg";

        String fileNameToSave = picPath;

        // 压缩图片并存在sdcard下
        Bitmap bitmap = null;

        // 取出图片拍摄时的方向参数
        try {
            // Reads the EXIF orientation, for example ORIENTATION_ROTATE_90 becomes a rotation of
            // 90; unknown values fall back to 0.
            ExifInterface tempExif = new ExifInterface(path);
            int orientation = tempExif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL: rotation = 0; break;
                case ExifInterface.ORIENTATION_ROTATE_90: rotation = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: rotation = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: rotation = 270; break;
                default: rotation = 0;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The source path and rotation go to BitmapLoader; a null result ends the pick before any
        // file is written.
        bitmap = BitmapLoader.loadScaledBitmap(path, rotation);
        if (bitmap == null) {
            isDealCurrentPic = false;
        }
        else {
            Logger.logWarn("saveSmallPic2SdCard  path:" + fileNameToSave);
            FileOutputStream fileOutputStream = null;
            File f = new File(fileNameToSave);
            try {
                fileOutputStream = new FileOutputStream(f);
                // The bitmap is recycled only when compress reports success; the stream is always
                // closed.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                        System.gc();
                    }
                }
                else {
                    // A failed compress leaves the file unusable, so the upload below is skipped.
                    isDealCurrentPic = false;
                }
            }
            catch (FileNotFoundException e) {
                isDealCurrentPic = false;
                e.printStackTrace();
            }
            catch (IOException e) {
                isDealCurrentPic = false;
                e.printStackTrace();
            }
            finally {
                // This runs on every path, so the stream is closed even when compress or write
                // throws.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Logger.logWarn("压缩后保存在sdcard下的路径：" + path + " isDealCurrentPic = " + isDealCurrentPic);
        // This method only ever clears isDealCurrentPic, never sets it, so an upload happens only
        // if the caller set the flag and no step above failed.
        if (isDealCurrentPic) {
            if (CommonUtils.isNetworkAvailable((Context) this)) {
                // The upload sends title, intro and the compressed shop.jpg, and
                // ShopAlbumUploadCallback receives the outcome.
                UploadParams entity = new UploadParams();
                entity.addText("title", currentPicTitle);
                entity.addText("intro", currentPicIntro);
                entity.addFile("file", new File(picPath));
                PostClient postClient = new PostClient(entity);
                postClient.post("https://api.example/shop/v1/upload_photo", new ShopAlbumUploadCallback(this));
            }
            else {
                // Offline: message 2 closes a visible progress dialog, then message 1 clears the
                // pick and shows dialog 1.
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    // 关闭进度框
                    uploadHandler.sendEmptyMessage(2);
                }
                // 提示无网络
                uploadHandler.sendEmptyMessage(1);
            }

        }
    }

    /**
     * Loads a URL into the view with the given id through a new Volley ImageLoader on the shared
     * request queue. It does nothing when the queue is null.
     */
    private void setPicToView(String url, int id) {
        Logger.logWarn("setBitmap方法中 bigUrl = " + url + " imageId = " + id);
        ImageView imageView = (ImageView) findViewById(id);
        if (readerManager.getQueue() != null) {
            ImageLoader mImageLoader = new ImageLoader(readerManager.getQueue(), new BitmapCache());
            // The 0 default and error images set no placeholder, and the 0 maximum width and
            // height ask Volley not to downscale.
            mImageLoader.get(url, ImageLoader.getImageListener(imageView, 0, 0), 0, 0);
        }
    }

    /**
     * Maps each entry to a slot by title: the two fixed titles go to the appearance and indoor
     * views, and any other title goes to a goods slot.
     */
    private void showPicList(ArrayList<PicInfo> picInfoList) {
        for (PicInfo picInfo : picInfoList) {
            if (picInfo.title.equals("shop_appearance_title")) {
                setPicToView(picInfo.url, R.id.shop_album_appearance);
            }
            else if (picInfo.title.equals("shop_indoor_scence")) {
                setPicToView(picInfo.url, R.id.shop_indoor_scence);
            }
            else {
                // 标题最后一位是商品图片序号
                String id = picInfo.title.substring(picInfo.title.length() - 1);
                int[] goodsPicIds = {R.id.goods_pic1, R.id.goods_pic2, R.id.goods_pic3, R.id.goods_pic4, R.id.goods_pic5, R.id.goods_pic6};
                int imageId = goodsPicIds[Integer.valueOf(id)];
                setPicToView(picInfo.url, imageId);
            }
        }
    }

    /**
     * Shows the photo source chooser built from R.array.reg_id_popmenu, with
     * ShopAlbumPicSourceDialogListener handling the chosen item.
     */
    static void access$9000(ShopAlbumActivity activity) {
        String[] items = activity.getResources().getStringArray(R.array.reg_id_popmenu);
        // A new dialog is built only if none is showing, so repeated taps cannot stack choosers.
        if (activity.dialog == null || !activity.dialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(items, new ShopAlbumPicSourceDialogListener(activity));
            activity.dialog = builder.create();
            activity.dialog.setCanceledOnTouchOutside(true);
            activity.dialog.show();
        }
    }

    /**
     * Starts the camera. Without a storage directory, or if the directory cannot be created, it
     * shows a toast and ends the pick instead.
     */
    static void access$9200(ShopAlbumActivity activity) {
        String dir = StoragePaths.getShopPhotoDir();
        if (dir == null) {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_sdcard_can_not_take_photo), Toast.LENGTH_LONG).show();
            activity.isDealCurrentPic = false;
        }
        else {
            File file = new File(dir);
            if (!file.exists() && !file.mkdirs()) {
                Toast.makeText(activity, activity.getResources().getString(R.string.create_photo_file_failed), Toast.LENGTH_LONG).show();
                activity.isDealCurrentPic = false;
            }
            else {
                // A millisecond timestamp in the name, as in dir + millis + "camera.jpg", gives
                // each capture its own file.
                activity.tempFileName = dir + System.currentTimeMillis() + "camera.jpg";
                Logger.logWarn("拍照前设置要保存的文件路径 = " + activity.tempFileName);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // "output" is the extra key that tells the camera app where to write the full
                // image; request code 1 routes the result to the camera case.
                intent.putExtra("output", Uri.fromFile(new File(activity.tempFileName)));
                activity.startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Opens the system image picker on external media; request code 3 routes the result to the
     * gallery case in onActivityResult.
     */
    static void access$9300(ShopAlbumActivity activity) {
        activity.startActivityForResult(new Intent("android.intent.action.PICK",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
    }

    /**
     * Builds the dialogs shown by showDialog: 1 comes from BaseActivity, 2 is a network error with
     * a settings button, 3 a server error, 4 shows errorMessage and 5 a success notice. Unknown
     * ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case 1: {
                dialog = super.onCreateDialog(id);
            }
                break;

            case 2: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.netException));
                builder.setMessage(getResources().getString(R.string.netError));
                builder.setPositiveButton(R.string.ok, new ShopAlbumNoOpDialogListener(this));
                builder.setNegativeButton(getResources().getString(R.string.setNetwork), new ShopAlbumWirelessSettingsListener(this));
                dialog = builder.create();
                break;
            }

            case 3: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.netException));
                builder.setMessage(getResources().getString(R.string.serverError));
                builder.setPositiveButton(R.string.ok, new ShopAlbumCancelDialogListener(this));
                dialog = builder.create();
                break;

            }

            case 4: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.tip));
                // Android creates a dialog once per id through showDialog, so the text of
                // errorMessage is read only the first time dialog 4 is built.
                builder.setMessage(errorMessage);
                // 注册事件
                builder.setPositiveButton(R.string.ok, new ShopAlbumDismissDialogListener(this));
                dialog = builder.create();
                break;
            }

            case 5: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.tip));
                builder.setMessage(getString(R.string.client_edit_success));
                // 注册事件
                builder.setPositiveButton(R.string.ok, new ShopAlbumFinishDialogListener(this));
                dialog = builder.create();
                break;
            }

            default:
                break;
        }

        return dialog;
    }

    /**
     * Handles messages about the photo list request. Every branch first clears isLoading and hides
     * the progress bar, and nothing runs once the activity is destroyed.
     */
    private final static class ListHandler extends WeakHandler {

        public ListHandler(ShopAlbumActivity activity) {
            super(activity);
        }

        @Override
        public final void onMessage(Message msg, Object object) {
            ShopAlbumActivity activity = (ShopAlbumActivity) object;
            // WeakHandler passes the activity as object; the isDestroyed check drops replies that
            // arrive after onDestroy.
            if (!activity.isDestroyed) {
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 1: {
                        activity.isLoading = false;
                        activity.progressBar.setVisibility(View.INVISIBLE);
                        // A success message without json_return in its data ends quietly with
                        // nothing shown.
                        if ((data == null) || (!data.containsKey("json_return"))) {
                            break;
                        }

                        String statusCode = data.getString("respCode");
                        // Only respCode "0000" leads to reading the list; any other code is
                        // silently ignored.
                        if (statusCode != null && statusCode.equals("0000")) {
                            activity.cacheKey = data.getString("json_cache_key");

                            // 展示图片列表
                            ArrayList<HashMap<String, Object>> list = CacheManager
                                    .getInstance().get(activity.cacheKey);
                            ArrayList<PicInfo> picInfoList = new ArrayList<ShopAlbumActivity.PicInfo>();
                            // Entries missing url, title or create_time are skipped; userid,
                            // status and intro are optional and keep 0 or null when absent.
                            for (int i = 0; i < list.size(); i++) {
                                HashMap<String, Object> map = list.get(i);
                                if (!map.containsKey("url") || !map.containsKey("title") || !map.containsKey("create_time")) {
                                    continue;
                                }
                                else {
                                    PicInfo picInfo = activity.new PicInfo();
                                    // 显示小图
                                    String tempUrl = (String) map.get("url");
                                    StringBuilder builder = new StringBuilder(tempUrl);
                                    // "small_" is inserted after the last slash, so ".../p/a.jpg"
                                    // becomes ".../p/small_a.jpg"; a URL with no slash gets the
                                    // prefix at its start.
                                    int last = builder.lastIndexOf("/");
                                    builder.insert(last + 1, "small_");
                                    picInfo.url = builder.toString();
                                    picInfo.title = (String) map.get("title");
                                    picInfo.createTime = (String) map.get("create_time");
                                    if (map.containsKey("userid")) {
                                        picInfo.userId = (Integer) map.get("userid");

                                    }
                                    if (map.containsKey("status")) {
                                        picInfo.status = (Integer) map.get("status");
                                    }
                                    if (map.containsKey("intro")) {
                                        picInfo.intro = (String)map.get("intro");
                                    }

                                    picInfoList.add(picInfo);

                                }
                            }

                            activity.showPicList(picInfoList);
                        }

                        break;
                    }
                    case 2: {
                        activity.isLoading = false;
                        activity.progressBar.setVisibility(View.INVISIBLE);

                        ToastUtil
                                .showShortToast(activity, activity.getResources().getString(R.string.netError));
                        break;
                    }

                    case 3: {
                        activity.isLoading = false;
                        activity.progressBar.setVisibility(View.INVISIBLE);

                        ToastUtil.showShortToast(activity, activity.getResources().getString(
                                R.string.cannotConnectServer));
                        break;
                    }

                    case 4: {
                        activity.isLoading = false;
                        activity.progressBar.setVisibility(View.INVISIBLE);

                        // Only 401, 404 and 500 produce a toast; any other http_error value is
                        // ignored without a message.
                        int errorCode = data.getInt("http_error");
                        if (401 == errorCode) {
                            ToastUtil.showShortToast(activity, activity.getResources().getString(
                                    R.string.validateError));
                        }
                        else if (404 == errorCode) {
                            ToastUtil.showShortToast(activity, activity.getResources().getString(
                                    R.string.noAvaliableData));
                        }
                        else if (500 == errorCode) {
                            ToastUtil.showShortToast(activity,
                                    activity.getResources().getString(R.string.sysBuzy));
                        }
                        break;
                    }

                    case 8: {
                        activity.isLoading = false;
                        activity.progressBar.setVisibility(View.INVISIBLE);

                        ToastUtil.showShortToast(activity, activity.getResources().getString(
                                R.string.cannotConnectServer));
                        break;
                    }

                    // Ends loading silently, without a toast.
                    case 6:
                        activity.isLoading = false;
                        activity.progressBar.setVisibility(View.INVISIBLE);

                        break;

                    // Any unlisted code still clears the loading state and shows the system-busy
                    // toast.
                    default: {
                        activity.isLoading = false;
                        activity.progressBar.setVisibility(View.INVISIBLE);

                        ToastUtil.showShortToast(activity,
                                activity.getResources().getString(R.string.sysBuzy));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reacts to upload stages. 3 opens the progress dialog and 2 closes it. 1, 4 and 5 end the
     * pick and show dialogs 1, 2 and 3. 6 marks success, 7 shows the error dialog and 8 only logs.
     */
    final static class UploadHandler extends WeakHandler {

        public UploadHandler(ShopAlbumActivity activity) {
            super(activity);
        }

        @Override
        public final void onMessage(Message msg, Object instance) {
            ShopAlbumActivity activity = (ShopAlbumActivity) instance;
            if (!activity.isDestroyed) {
                switch (msg.what) {
                    // The dialog cannot be cancelled, so it stays up until message 2 or
                    // dismissProgressDialog closes it.
                    case 3: {
                        activity.progressDialog = new ProgressDialog(activity);
                        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        activity.progressDialog.setMessage(activity.getResources().getString(R.string.saving));
                        activity.progressDialog.setCancelable(false);
                        activity.progressDialog.show();

                        break;
                    }
                    case 2: {
                        // Dismissing while finishing is skipped, so no dismiss runs while the
                        // window is being torn down.
                        if ((activity.progressDialog != null) && (!activity.isFinishing())) {
                            activity.progressDialog.dismiss();
                        }

                        break;
                    }
                    case 1: {
                        activity.isDealCurrentPic = false;

                        activity.showDialog(1);
                        break;
                    }
                    case 4: {
                        activity.isDealCurrentPic = false;

                        activity.showDialog(2);
                        break;
                    }
                    case 5: {
                        activity.isDealCurrentPic = false;

                        activity.showDialog(3);
                        break;
                    }

                    // Shows the original file from tempFileName rather than the uploaded shop.jpg,
                    // loaded with rotation 0.
                    case 6: {
                        activity.isDealCurrentPic = false;

                        Logger.logWarn("上传成功了，要展示的文件名 =" + activity.tempFileName);
                        // A currentClickedPicId of 0 means no slot is known, so the preview is
                        // skipped.
                        if (activity.currentClickedPicId != 0) {
                            ((ImageView) activity.findViewById(activity.currentClickedPicId)).setImageBitmap(BitmapLoader
                                    .loadScaledBitmap(activity.tempFileName, 0));
                        }

                        break;
                    }

                    // When no errorMessage has been set, the server-timeout string is used before
                    // dialog 4 is shown.
                    case 7: {
                        activity.isDealCurrentPic = false;
                        if (activity.errorMessage == null) {
                            activity.errorMessage = activity.getString(R.string.server_timeout);
                        }

                        activity.showDialog(4);
                        break;
                    }

                    case 8: {
                        Logger.logWarn("恢复场景成功了吧!");
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Closes the upload progress dialog at once, before the upload callback posts its messages.
     */
    void dismissProgressDialog() {
        CommonUtils.dismissDialog(progressDialog);
    }

    @Override
    protected void onDestroy() {
        Logger.logWarn("ShopAlbumActivity的ondestory方法调了");
        // Set before super.onDestroy so both handlers drop any message that arrives afterwards.
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.logWarn("onSaveInstanceState方法调用");
        // Always written as true; onCreate treats its presence as the sign of a restore.
        outState.putBoolean("isCrash", true);

        // 保存场景
        Logger.logWarn("1  currentClickedPicId = " + currentClickedPicId + " isDealCurrentPic = " + isDealCurrentPic + " tempFileName = " + tempFileName + " currentPicTitle = " + currentPicTitle + " currentPicIntro = " + currentPicIntro);
        // The pick is saved only when imageView is set and tempFileName is not blank; otherwise
        // onCreate reads the defaults 0, false and null.
        if ((imageView != null) && (tempFileName != null) && (!tempFileName.trim().equals(""))) {
            Logger.logWarn("保存场景到Bundle中");
            outState.putInt("currentClickedPicId", currentClickedPicId);
            outState.putBoolean("isDealCurrentPic", isDealCurrentPic);
            outState.putString("tempFileName", tempFileName);
            outState.putString("currentPicTitle", currentPicTitle);
            outState.putString("currentPicIntro", currentPicIntro);
        }

        super.onSaveInstanceState(outState);
    }
    /**
     * One photo list entry; only url, which points to the small_ thumbnail, and title are read, by
     * showPicList.
     */
    final class PicInfo {
        String url;
        String title;
        String createTime;
        int userId;
        String intro;
        int status;
    }
}
