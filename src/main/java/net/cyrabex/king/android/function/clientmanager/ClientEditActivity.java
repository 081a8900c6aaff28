/*
 * Edits one client's record: onCreate fills the form from the ClientData in the "data" extra, and
 * a separate mobile watcher reformats the phone number as it is typed. The avatar can come from
 * the camera (request 1) or the gallery (request 3); both go through the crop activity (request
 * 2), whose bitmap is saved to a file. submit checks the phone number, finishes quietly when
 * nothing differs from the original record, and otherwise starts UploadTask to post a multipart
 * form. Results from the worker thread reach the UI only as message ids sent to handler;
 * handleMessage turns them into the managed dialogs built in onCreateDialog.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.KeyboardHelper;
import net.cyrabex.king.android.base.ServerEndpoints;
import net.cyrabex.king.android.base.StoragePaths;
import net.cyrabex.king.android.network.HttpClientFactory;
import net.cyrabex.king.android.network.ProgressMultipartEntity;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 客户信息编辑
 */
public class ClientEditActivity extends BaseActivity implements Handler.Callback {

  /**
   * Record from the "data" extra; its getters give the starting form values and the baseline
   * submit compares against, so getCardNo, getGender and isEnabled are read as picture path,
   * birthday text and female flag.
   */
  ClientData client;
  /**
   * avatarPath stays null until a crop result arrives; non-null counts as a change and makes
   * postForm attach that file. cameraFilePath is where the camera intent was told to write.
   */
  String avatarPath, cameraFilePath;
  ProgressDialog savingDialog;
  EditText nameEdit, mobileEdit, remarksEdit;
  TextView birthdayView;

  /**
   * Built on the UI thread in onPreExecute and read by postForm on the worker thread, so both
   * exist before the request is assembled.
   */
  private ArrayList<String[]> formParams, fileParams;

  // handler message ids
  private static final int POPUP_NETWORK_ERROR = 1;
  private static final int STOP_SAVING_PROGRESS = 2;
  private static final int POPUP_SAVING_PROGRESS = 3;
  private static final int POPUP_CONNECTION_ERROR = 4;
  private static final int POPUP_SERVER_ERROR = 5;
  private static final int INVOKE_SUCCESS = 6;
  private static final int INVOKE_TIMEOUT = 7;

  // dialog ids
  private static final int DIALOG_NETWORK_ERROR = 1;
  private static final int DIALOG_CONNECTION_ERROR = 2;
  private static final int DIALOG_SERVER_ERROR = 3;
  private static final int DIALOG_SERVER_MESSAGE = 4;
  private static final int DIALOG_SUCCESS = 5;

  private com.b.a_2 imageLoader;

  private ProgressBar loadingProgress;
  private Handler handler;
  /**
   * Set in onDestroy so handleMessage drops messages that arrive after teardown instead of showing
   * dialogs on a dead activity.
   */
  private boolean destroyed;
  private Timer timerKeyboard;

  private ImageView pictureView;
  private HttpPost httpPost;
  private RadioButton maleButton, femaleButton;
  private Button submitButton;
  private RadioGroup sexGroup;

  private String serverErrorMsg;
  /**
   * Kept so showPhotoMenu can tell whether its menu is already on screen.
   */
  AlertDialog popupDialog;

  /**
   * isFemale is only set here from client.isEnabled() and never changes afterwards; submit
   * compares it with sex to detect a gender change.
   */
  boolean isFemale;
  /**
   * Set when an upload starts and cleared in onPostExecute, so repeated taps while a request is in
   * flight start only one UploadTask.
   */
  boolean submitting;

  private MobileInputWatcher mobileWatcher;

  /**
   * Sent unchanged as the "sex" form field and compared against isFemale in submit.
   */
  int sex = 2;

  /**
   * Text that normalizeBirthday and parseBirthday treat as no birthday; formatBirthdayDisplay also
   * sets it as the view's hint when the date is null.
   */
  String birthdayHint = "生日";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.client_edit_activity);
    // Created on the main thread with this activity as callback, so messages sent from the upload
    // thread run handleMessage on the UI thread.
    handler = new Handler(this);
    setupBackButton(getString(R.string.client_edit));
    Bundle bundle = getIntent().getExtras();
    // Without extras there is no client to edit, so the screen closes at once.
    if (null == bundle) {
      finish();
    } else {
      try {
        imageLoader = new com.b.a_2(this);
        String path = StoragePaths.getPictureCacheDir();
        if (path != null) {
          com.b.c.a_2.a(new File(path));
        }
      } catch (Exception e) {
      }

      client = (ClientData) bundle.getSerializable("data");
      // 处理loadingdialog的bg的宽度边距
      loadingProgress = (ProgressBar) findViewById(R.id.pg_loading);
      DisplayMetrics dm = new DisplayMetrics();
      this.getWindowManager().getDefaultDisplay().getMetrics(dm);
      // The loading bar is stretched 10 pixels wider than the screen, e.g. 730 on a 720-pixel-wide
      // display.
      int width = dm.widthPixels + 10;
      ViewGroup.LayoutParams params = loadingProgress.getLayoutParams();
      params.width = width;
      loadingProgress.setLayoutParams(params);

      // 客户头像
      pictureView = (ImageView) findViewById(R.id.iv_picture);
      try {
        // Three cases fill pictureView: a file returned by imageLoader.b, the take-photo drawable
        // when the path is null or blank, or the path itself otherwise. Any exception leaves the
        // view as it is.
        String picPath = client.getCardNo();
        File file = imageLoader.b(picPath);
        if (file != null) {
          imageLoader.b(pictureView).a(
              file, 90, null);
        } else if (picPath == null || picPath.trim().equals("")) {
          imageLoader.b(pictureView).a(
              R.drawable.client_take_photo);
        } else {
          String url = null;
          url = picPath;
          imageLoader.b(pictureView).a(url);
        }
      } catch (Exception e) {
      }

      // 昵称
      nameEdit = (EditText) findViewById(R.id.et_name);
      nameEdit.setText(client.getName());

      // 电话
      mobileEdit = (EditText) findViewById(R.id.et_mobile);
      // 用于过滤输入
      mobileWatcher = new MobileInputWatcher(client.getPhone());
      // The watcher is attached before setText so its skip flag absorbs the callback from this
      // first setText; the cursor is then put at the end of the formatted number.
      mobileEdit.addTextChangedListener(mobileWatcher);
      String mobileNo = CommonUtils.insertSeparatorAfter3(client.getPhone(), " ");
      mobileEdit.setText(mobileNo);
      mobileEdit.setSelection(mobileNo.length());

      // 备注
      remarksEdit = (EditText) findViewById(R.id.et_remarks);
      remarksEdit.setText(client.getNote());

      // 生日
      birthdayView = (TextView) findViewById(R.id.et_birthday);
      birthdayView.setOnClickListener(new ClientEditBirthdayClickListener(this));
      // The stored birthday text goes through parseBirthday and formatBirthdayDisplay; "307"
      // becomes March 7 and shows as " 03 月 07 日 ". Unparsable text leaves the view empty with the
      // hint.
      birthdayView.setText(formatBirthdayDisplay(parseBirthday(client.getGender())));

      timerKeyboard = new Timer();
      // Runs the keyboard task once after 300 ms on the timer's thread; onDestroy cancels the
      // timer in case the activity dies first.
      timerKeyboard.schedule(new ClientEditShowKeyboardTask(this), 300);

      // 性别
      sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
      // The change listener is attached before setChecked, so the initial radio selection below
      // also reaches it.
      sexGroup.setOnCheckedChangeListener(new ClientEditGenderChangeListener(this));
      femaleButton = (RadioButton) findViewById(R.id.rbtn_female);
      maleButton = (RadioButton) findViewById(R.id.rbtn_male);
      if (client.isEnabled()) {
        isFemale = true;
        femaleButton.setChecked(true);
      } else {
        maleButton.setChecked(true);
      }

      // 完成
      submitButton = (Button) findViewById(R.id.btnSubmit);
      // The submit button starts with its normal background; the mobile watcher later switches it
      // to gray while the number fails the pattern.
      submitButton.setOnClickListener(new ClientEditAvatarClickListener(this));
      submitButton.setBackgroundResource(R.drawable.selector_next_normal);

      // 重拍
      LinearLayout avatarLayout = (LinearLayout) findViewById(R.id.linear_pic);
      // Tapping the picture area runs the photo click listener.
      avatarLayout.setOnClickListener(new ClientEditPhotoClickListener(this));
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    // The return value is false in every case, so the Handler's own handleMessage still runs after
    // this callback.
    if (!destroyed) {
      switch (msg.what) {
        case POPUP_NETWORK_ERROR:
          showDialog(DIALOG_NETWORK_ERROR);
          break;
        case STOP_SAVING_PROGRESS:
          if (savingDialog != null && !isFinishing()) {
            savingDialog.dismiss();
          }
          break;
        case POPUP_SAVING_PROGRESS:
          savingDialog = new ProgressDialog(this);
          savingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
          savingDialog.setMessage(getResources().getString(R.string.saving));
          savingDialog.setCancelable(false);
          savingDialog.show();
          break;
        case POPUP_CONNECTION_ERROR:
          showDialog(DIALOG_CONNECTION_ERROR);
          break;
        case POPUP_SERVER_ERROR:
          showDialog(DIALOG_SERVER_ERROR);
          break;
        case INVOKE_SUCCESS:
          showDialog(DIALOG_SUCCESS);
          break;
        case INVOKE_TIMEOUT:
          // serverErrorMsg persists across attempts, so the timeout text is only used when no
          // server message was ever received.
          if (serverErrorMsg == null) {
            serverErrorMsg = getString(R.string.server_timeout);
          }
          // Managed dialogs are cached after their first creation, so removing it first makes
          // onCreateDialog rebuild it with the current serverErrorMsg.
          removeDialog(DIALOG_SERVER_MESSAGE);
          showDialog(DIALOG_SERVER_MESSAGE);
        default:
          break;
      }
    }
    return false;
  }

  protected Dialog onCreateDialog(int dialogId) {
    Dialog dialog = null;
    switch (dialogId) {
      case DIALOG_NETWORK_ERROR:
        // The network-error dialog comes from BaseActivity's onCreateDialog; every other id builds
        // its AlertDialog here, and an unknown id yields null.
        dialog = super.onCreateDialog(dialogId);
        break;
      case DIALOG_CONNECTION_ERROR:
        dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.netException)).setMessage(getResources().getString(R.string.netError))
            .setPositiveButton(R.string.ok, new ClientEditDialogCancelListener(this))
            .setNegativeButton(getResources().getString(R.string.setNetwork), new ClientEditWirelessSettingsListener(this)).create();
        break;
      case DIALOG_SERVER_ERROR: // 服务器错误
        dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.netException)).setMessage(getResources().getString(R.string.serverError))
            .setPositiveButton(R.string.ok, new ClientEditDialogDismissListener(this)).create();
        break;
      case DIALOG_SERVER_MESSAGE:
        dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.tip)).setMessage(serverErrorMsg)
            .setPositiveButton(R.string.ok, new ClientEditCancelDialogListener(this)).create();
        break;
      case DIALOG_SUCCESS:
        dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.tip)).setMessage(getString(R.string.client_edit_success))
            .setPositiveButton(R.string.ok, new ClientEditCloseDialogListener(this)).create();
        break;
      default:
        break;
    }
    return dialog;
  }

  @Override
  protected void onDestroy() {
    destroyed = true;
    if (timerKeyboard != null) {
      timerKeyboard.cancel();
    }
    super.onDestroy();
  }

  /**
   * Asks the system crop activity for a 1:1 crop scaled to 180x180 and, through return-data, for
   * the bitmap in the result extras; the result comes back as request code 2.
   */
  private void startCrop(Uri uri) {
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", 180);
    intent.putExtra("outputY", 180);
    intent.putExtra("return-data", true);
    startActivityForResult(intent, 2);
  }

  /**
   * Returns the file path from the MediaStore DATA column, or "" when the query fails, returns no
   * row or gives an empty path; the user gets a toast in the last two cases.
   */
  private String getImagePath(Uri uri) {
    String result = "";
    try {
      Cursor cursor = managedQuery(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
      if ((null != cursor) && (cursor.moveToFirst())) {
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        if ((null != path) && (!path.equals(""))) {
          result = path;
        } else {
          ToastUtil.showShortToast(this, getResources().getString(R.string.filepathException));
        }
      } else {
        ToastUtil.showShortToast(this, getResources().getString(R.string.filepathException));
      }
    } catch (Exception e) {
      Logger.logException(e);
    }
    return result;
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Results other than RESULT_OK are ignored, and super still receives every result except a
    // gallery pick with no usable path, which returns early.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 1:
          // The camera wrote straight to cameraFilePath, so that file's Uri goes to the crop.
          if (cameraFilePath != null) {
            Uri uri = Uri.fromFile(new File(cameraFilePath));
            startCrop(uri);
          } else {
            ToastUtil.showLongToast(this, getString(R.string.set_photo_failed));
          }
          break;
        case 2:
          if (BaseApplication.instance.userInfo.getUserId() != null) {
            // The avatar always goes to avatar.jpg in the pictures directory, and each crop
            // overwrites the previous one; it is set only when getUserId is non-null.
            avatarPath = StoragePaths.getPicturesDir() + "avatar.jpg";
            if (intent != null) {
              Bundle bundle = intent.getExtras();
              if (null != bundle && null != bundle.getParcelable("data")) {
                Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
                File file = new File(avatarPath);
                FileOutputStream stream = null;
                try {
                  stream = new FileOutputStream(file);
                  // JPEG at quality 100; the finally block closes the stream again if compress
                  // fails or an exception occurs before the close above.
                  if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                    stream.flush();
                    stream.close();
                  }
                } catch (FileNotFoundException e) {
                  e.printStackTrace();
                } catch (IOException e) {
                  e.printStackTrace();
                } finally {
                  if (stream != null) {
                    try {
                      stream.close();
                    } catch (IOException e) {
                      e.printStackTrace();
                    }
                  }
                }
                // The cropped bitmap is shown even when writing the file failed.
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                pictureView.setImageDrawable(drawable);
              } else {
                ToastUtil.showLongToast(this, getString(R.string.set_photo_failed));
              }
            } else {
              ToastUtil.showLongToast(this, getString(R.string.set_photo_failed));
            }
          } else {
            ToastUtil.showLongToast(this, getString(R.string.set_photo_failed));
          }
          break;
        case 3:
          if (intent == null) {
            ToastUtil.showShortToast(this, "打开文件错误");
          } else {
            Uri uri = intent.getData();
            // A pick only goes on to crop when getImagePath finds a real file path for the Uri.
            if (!getImagePath(uri).equals("")) {
              startCrop(uri);
            } else {
              return;
            }
          }
          break;
      }
    }
    super.onActivityResult(requestCode, resultCode, intent);
  }

  /**
   * Written as static methods that take the activity, so code outside the instance can reach its
   * fields; this one parses the birthday text twice.
   */
  static Calendar getBirthdayCalendar(ClientEditActivity activity) {
    // Falls back to CommonUtils.getOffsetCalendar() when the text is the hint or does not parse.
    return activity.parseBirthday(activity.birthdayView.getText().toString()) == null ? CommonUtils.getOffsetCalendar()
        : activity.parseBirthday(activity.birthdayView.getText().toString());
  }

  /**
   * Runs in this order: network check, phone check, change detection, then a single upload. The
   * first failing step stops the rest.
   */
  static void submit(ClientEditActivity activity) {
    if (!CommonUtils.isNetworkAvailable(activity)) {
      activity.showDialog(DIALOG_NETWORK_ERROR);
    } else {
      // Spaces from the display format are removed, so "138 1234 5678" is checked as
      // "13812345678".
      String mobile = activity.mobileEdit.getText().toString().trim().replaceAll(" ", "");
      boolean valid;
      if (mobile.equals("")) {
        activity.mobileEdit.requestFocus();
        KeyboardHelper.showKeyboard(activity, activity.mobileEdit);
        valid = false;
      } else if (!Pattern.compile("^1[3458]\\d{9}").matcher(mobile).matches()) {
        ToastUtil.showLongToast(activity, activity.getString(R.string.wrong_mobile_num));
        valid = false;
      } else {
        valid = true;
      }
      if (valid) {
        // sexChanged is true when isFemale is set and sex is 1, or when it is not set and sex is
        // 2.
        boolean sexChanged;
        if (activity.isFemale) {
          sexChanged = activity.sex == 1;
        } else {
          sexChanged = activity.sex == 2;
        }
        // Each form value is checked against the original record. The birthday counts only when it
        // parses, so an empty field never counts as a change on its own. Example: " 03 月 07 日 "
        // normalizes to "307" and is compared with client.getGender().
        boolean changed;
        if (sexChanged) {
          changed = true;
        } else if (!activity.mobileEdit.getText().toString().replace(" ", "").equals(activity.client.getPhone())) {
          changed = true;
        } else if (!activity.nameEdit.getText().toString().trim().equals(activity.client.getName())) {
          changed = true;
        } else if (activity.avatarPath != null) {
          changed = true;
        } else if (activity.normalizeBirthday(activity.birthdayView.getText().toString()) != null
            && !activity.normalizeBirthday(activity.birthdayView.getText().toString()).equals(activity.client.getGender())) {
          changed = true;
        } else if (!activity.remarksEdit.getText().toString().trim().equals(activity.client.getNote())) {
          changed = true;
        } else {
          Logger.logWarn("no change");
          changed = false;
        }
        // With no change the screen simply closes and no request is sent.
        if (!changed) {
          activity.finish();
        } else if (!activity.submitting) {
          AppGlobals.isUpdateChecked = true;
          AppGlobals.isTradeRunning = true;
          activity.submitting = true;
          activity.new UploadTask()
              .execute(new String[] {"https://openapi.example/membercard/v2/member/update"});
        }
      }
    }
  }

  static void showPhotoMenu(ClientEditActivity activity) {
    String[] items = activity.getResources().getStringArray(R.array.reg_id_popmenu);
    // A new menu is built only when none is showing, so repeated taps do not stack dialogs.
    if (activity.popupDialog == null || !activity.popupDialog.isShowing()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setItems(items, new ClientEditPhotoChoiceListener(activity));
      activity.popupDialog = builder.create();
      activity.popupDialog.setCanceledOnTouchOutside(true);
      activity.popupDialog.show();
    }
  }

  /**
   * Needs a pictures directory that exists or can be created, otherwise a toast explains why no
   * photo can be taken.
   */
  static void takePhoto(ClientEditActivity activity) {
    String dir = StoragePaths.getPicturesDir();
    if (dir == null) {
      Toast.makeText(activity, activity.getResources().getString(R.string.no_sdcard_can_not_take_photo), Toast.LENGTH_LONG).show();
    } else {
      File file = new File(dir);
      if (!file.exists() && !file.mkdirs()) {
        Toast.makeText(activity, activity.getResources().getString(R.string.create_photo_file_failed), Toast.LENGTH_LONG).show();
      } else {
        // Each capture reuses camera.jpg; the path is stored so onActivityResult can crop that
        // same file.
        activity.cameraFilePath = dir + "camera.jpg";
        Logger.logWarn("tempFileName:" + activity.cameraFilePath);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The "output" extra tells the camera to write the full image to that file; the result
        // comes back as request code 1.
        intent.putExtra("output", Uri.fromFile(new File(activity.cameraFilePath)));
        activity.startActivityForResult(intent, 1);
      }
    }
  }

  /**
   * Opens the image picker on external media; the chosen Uri comes back as request code 3.
   */
  static void pickPhoto(ClientEditActivity activity) {
    activity.startActivityForResult(new Intent("android.intent.action.PICK",
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
  }

  /**
   * Each entry is a name/value pair that postForm adds as a UTF-8 text part. Birthday is sent as
   * the zero-padded key from formatBirthdayKey ("0307") and is left out when the text does not
   * parse.
   */
  static ArrayList<String[]> buildFormParams(ClientEditActivity activity) {
    ArrayList<String[]> list = new ArrayList<String[]>();
    String mobile = activity.mobileEdit.getText().toString().trim().replaceAll(" ", "");
    list.add(new String[] {"customer_id", activity.client.getCustomerId()});
    list.add(new String[] {"mobile", mobile});
    list.add(new String[] {"sex", "" + activity.sex});
    list.add(new String[] {"name", activity.nameEdit.getText().toString()});
    String birthday = activity.formatBirthdayKey(activity.birthdayView.getText().toString());
    if (birthday != null) list.add(new String[] {"birthday", birthday});
    list.add(new String[] {"note", activity.remarksEdit.getText().toString()});
    return list;
  }

  /**
   * The array holds part name, file name, MIME type and source path. postForm uses only the name
   * and path, and adds no file part when avatarPath is null.
   */
  static ArrayList<String[]> buildFileParams(ClientEditActivity activity) {
    ArrayList<String[]> list1 = new ArrayList<String[]>();
    String[] pics = {"photo", "file.jpg", "image/jpeg", activity.avatarPath};
    Logger.logWarn("pic path is: " + activity.avatarPath);
    list1.add(pics);
    return list1;
  }

  /**
   * Lifecycle: onPreExecute on the UI thread builds the parameters, doInBackground posts them on a
   * worker thread, and onPostExecute maps the response to handler messages.
   */
  final class UploadTask extends AsyncTask {
    /**
     * Total size of the multipart entity, recorded just before the request is sent.
     */
    long contentLength;

    // Lets the split-out progress listener publish from outside the task.
    final void publish(Integer... values) {
      publishProgress((Object[]) values);
    }
    /**
     * Set in onPreExecute and read on both the worker and UI threads, so a task started offline
     * sends no request and ends with the network-error message.
     */
    private boolean networkUnavailable = false;

    protected final void onPreExecute() {
      // 检查网络
      if (!CommonUtils.isNetworkAvailable(ClientEditActivity.this)) {
        if ((savingDialog != null) && (savingDialog.isShowing())) {
          handler.sendEmptyMessage(STOP_SAVING_PROGRESS);
        }
        handler.sendEmptyMessage(POPUP_NETWORK_ERROR);
        networkUnavailable = true;
      } else {
        networkUnavailable = false;
        handler.sendEmptyMessage(POPUP_SAVING_PROGRESS);
        // The parameters are read from the views here because onPreExecute runs on the UI thread.
        formParams = buildFormParams(ClientEditActivity.this);
        fileParams = buildFileParams(ClientEditActivity.this);
      }
    }

    /**
     * Returns null when offline, when copying the avatar fails or when the request throws;
     * otherwise it returns the server's response.
     */
    private HttpResponse postForm(String... params) {
      if (networkUnavailable) {
        return null;
      }

      HttpResponse response = null;
      HttpClient client = HttpClientFactory.getHttpClient();
      BasicHttpContext context = new BasicHttpContext();
      httpPost = new HttpPost(params[0]);
      // The session token saved from a previous response's Set-Cookie header is sent back as the
      // Cookie header.
      if (BaseApplication.instance.userToken != null && !BaseApplication.instance.userToken.equals("")) {
        httpPost.addHeader("Cookie", BaseApplication.instance.userToken);
      }
      // The listener receives this task so upload progress can be published to the saving dialog
      // through publish.
      ProgressMultipartEntity entity = new ProgressMultipartEntity(new ClientEditUploadProgressListener(this));
      File tempFile = null;
      try {
        // 添加文件参数
        for (int i = 0; i < fileParams.size(); i++)
        {
          String[] para = fileParams.get(i);
          // The avatar is first copied to a temp file in the default temp directory, and that copy
          // is what gets uploaded; it is deleted after the request.
          if (para[3] != null)
          {
            Logger.logWarn("file is : " + para[0] + " " + para[1] + " " + para[2]);

            File fileSourcce = new File(para[3]);
            File file = File.createTempFile(para[0], ".jpg", null);
            tempFile = file;
            FileInputStream in = new FileInputStream(fileSourcce);
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
              out.write(buf, 0, len);
            }
            in.close();
            out.close();
            FileBody fileBody = new FileBody(file);
            entity.addPart(para[0], fileBody);
          }
        }
      } catch (Exception e) {
        // A failed copy is logged and no request is sent; the null response is reported as an
        // error in onPostExecute.
        Logger.logException(e);
        if (tempFile != null) {
          tempFile.delete();
        }
        return null;
      }

      // 添加文本参数
      for (int j = 0; j < formParams.size(); j++) {
        String[] para = formParams.get(j);
        Logger.logWarn("para is : " + para[0] + " value is : " + para[1]);
        try {
          // A value whose charset cannot be used is logged and left out, and the rest of the form
          // is still sent.
          entity.addPart(para[0], new StringBody(para[1], Charset.forName("utf-8")));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }

      contentLength = entity.getContentLength();
      httpPost.setEntity(entity);
      try {
        // Any thrown exception leaves response null. IOExceptions whose text contains "timed out"
        // also post the connection-error message from this worker thread.
        response = client.execute(httpPost, context);
      } catch (ClientProtocolException e) {
        e.printStackTrace();
        response = null;
      } catch (IOException e) {
        if (e.toString().indexOf("timed out") > 1)
        {
          handler.sendEmptyMessage(POPUP_CONNECTION_ERROR);
        }
        response = null;
      }
      if (tempFile != null) {
        tempFile.delete();
      }
      Logger.logWarn("responseCode:" + response);
      return response;
    }

    /**
     * The URL passed to execute arrives as data[0] and becomes postForm's params[0].
     */
    protected final Object doInBackground(Object[] data) {
      return postForm((String[]) data);
    }

    /**
     * The first published value becomes the saving dialog's progress.
     */
    @SuppressWarnings("unchecked")
    protected final void onProgressUpdate(Object[] progress) {
      Integer[] progressUpdate = (Integer[]) progress;
      savingDialog.setProgress(progressUpdate[0]);
    }

    /**
     * Runs on the UI thread; it clears submitting and hides the saving dialog before looking at
     * the result.
     */
    protected final void onPostExecute(Object result) {
      HttpResponse response = (HttpResponse) result;
      submitting = false;
      handler.sendEmptyMessage(STOP_SAVING_PROGRESS);
      if (networkUnavailable) {
        handler.sendEmptyMessage(POPUP_NETWORK_ERROR);
        return;
      } else {
        int responseCode = 0;
        String data = "";
        try {
          // A null response from postForm throws here and lands in the final catch, which shows
          // the connection-error dialog.
          responseCode = response.getStatusLine().getStatusCode();
          if (responseCode == HttpStatus.SC_OK) {
            // Only the first Set-Cookie header is kept; it replaces userToken and is sent as the
            // Cookie header on the next post.
            Header[] headers = response.getAllHeaders();
            for (int i = 0; i < response.getAllHeaders().length; i++) {
              if (headers[i].getName().equalsIgnoreCase("Set-Cookie")) {
                String header = headers[i].getValue();
                BaseApplication.instance.userToken = header;
                break;
              }
            }

            String str = EntityUtils.toString(response.getEntity());
            Logger.logWarn("response is : " + str);
            JSONObject json = new JSONObject(str);
            // The body must be JSON whose respcd equals ServerEndpoints.successCode; anything else
            // goes to the server-message path.
            if (json.has("respcd") && json.getString("respcd").equals(ServerEndpoints.successCode)) {
              handler.sendEmptyMessage(INVOKE_SUCCESS);
            } else {
              // A non-empty resperr replaces serverErrorMsg, and INVOKE_TIMEOUT shows it. Without
              // one, the last stored message or the timeout text appears.
              if (json.has("resperr") && !json.getString("resperr").equals("")) {
                serverErrorMsg = json.getString("resperr");
              }
              handler.sendEmptyMessage(INVOKE_TIMEOUT);
            }
          }
          // 500 服务器错误 404 网页不存在，其他错误代码没考虑
          else {
            Logger.logWarn("responseCode:" + responseCode);
            // Every non-200 status ends in the same server-error dialog; the body is read only for
            // logging.
            if (HttpStatus.SC_INTERNAL_SERVER_ERROR == responseCode) {
              String responseContent = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
              // Text before the first "{" is dropped from the logged body, e.g. "Error{...}" logs
              // "{...}"; a body that starts with "{" or has none is logged whole.
              int index = responseContent.indexOf("{");
              if (index > 0) {
                data = responseContent.substring(index);
              } else {
                data = responseContent;
              }
              Logger.logInfo("httpGet:response" + data);
              handler.sendEmptyMessage(POPUP_SERVER_ERROR);
            } else {
              if (HttpStatus.SC_NOT_FOUND == responseCode) {
                handler.sendEmptyMessage(POPUP_SERVER_ERROR);
              } else {
                data = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                Logger.logWarn("httpPost:response" + data);
                handler.sendEmptyMessage(POPUP_SERVER_ERROR);
              }
            }
          }
          Logger.logWarn("httpPost:response'resCode is " + responseCode);
        } catch (SocketException sce) {
          data = sce.toString();
          if (data.indexOf("timed out") > 1) {
            handler.sendEmptyMessage(POPUP_CONNECTION_ERROR);
          }
          Logger.logWarn("httpPost:response" + data);
        } catch (SocketTimeoutException ste) {
          Logger.logWarn("httpPost:response" + ste.toString());
          handler.sendEmptyMessage(POPUP_CONNECTION_ERROR);
        } catch (Exception e) {
          Logger.logWarn("httpPost:response" + e.toString());
          handler.sendEmptyMessage(POPUP_CONNECTION_ERROR);
        }
      }
    }
  }

  /**
   * Returns the birthday as month and day digits without a leading zero, or null for null, the
   * hint, or fewer than three digits. " 03 月 07 日 " becomes "0307", then "307"; " 12 月 25 日 "
   * stays "1225".
   */
  final String normalizeBirthday(String birthday) {
    String result = null;
    if ((birthday != null) && (!birthday.equals(birthdayHint))) {
      String dayStr = birthday.replace("日", "").replace("月", "");
      dayStr = dayStr.replace(" ", "");
      if (dayStr.length() >= 3) {
        result = dayStr;
        if ("0".equals("" + dayStr.charAt(0))) {
          result = result.substring(1);
        }
      }
    }
    return result;
  }

  /**
   * Turns the displayed text (or the stored compact form) into a Calendar, or returns null in the
   * same cases as normalizeBirthday. Three digits mean a one-digit month, e.g. "307" gives March
   * 7; four digits split 2+2, e.g. "1225".
   */
  final Calendar parseBirthday(String birthday) {
    Calendar result = null;
    if ((birthday != null) && (!birthday.equals(birthdayHint))) {
      String dayStr = birthday.replace("日", "").replace("月", "");
      dayStr = dayStr.replace(" ", "");
      if (dayStr.length() >= 3) {
        result = Calendar.getInstance();
        // Fixing the year at 2000, a leap year, lets February 29 parse without rolling over into
        // March; the year itself is never displayed or sent.
        result.set(Calendar.YEAR, 2000);
        int month = 1;
        int day = 1;
        if (dayStr.length() == 3) {
          month = Integer.parseInt(dayStr.substring(0, 1), 10);
        } else {
          month = Integer.parseInt(dayStr.substring(0, 2), 10);
        }
        if (dayStr.length() == 3) {
          day = Integer.parseInt(dayStr.substring(1), 10);
        } else {
          day = Integer.parseInt(dayStr.substring(2), 10);
        }
        // Calendar months are zero-based, so month 3 is stored as 2.
        result.set(Calendar.MONTH, month - 1);
        result.set(Calendar.DATE, day);
      }
    }
    return result;
  }

  /**
   * A null date returns "" and puts the hint on the view; otherwise both fields are zero-padded,
   * e.g. " 03 月 07 日 ", the form that normalizeBirthday and parseBirthday read back.
   */
  public final String formatBirthdayDisplay(Calendar birthday) {
    String result = "";

    if (birthday == null) {
      birthdayView.setHint(birthdayHint);
    } else {
      result = String.format(Locale.getDefault(), " %tm 月 %td 日 ", birthday, birthday);
    }
    return result;
  }

  /**
   * Produces the zero-padded month-day key sent to the server, e.g. "0307"; null when the text
   * does not parse.
   */
  private String formatBirthdayKey(String birthday) {
    String result = null;
    Calendar birthdayCalendar = parseBirthday(birthday);
    if (birthdayCalendar != null) {
      result = String.format(Locale.getDefault(), "%tm%td", birthdayCalendar, birthdayCalendar);
    }
    return result;
  }

  /**
   * Reformats the phone field after every edit and keeps the cursor near where the user typed,
   * then switches the submit background by whether the digits match the mobile pattern.
   */
  private final class MobileInputWatcher implements TextWatcher {
    private String rawMobile;
    /**
     * Starts true so the callback from onCreate's initial setText is ignored.
     */
    private boolean skipNextChange = true;

    /**
     * Filled in beforeTextChanged and afterTextChanged so the cursor can be placed after
     * reformatting.
     */
    private int currentLength;
    private int lengthDelta;
    private int previousLength;

    private boolean endsWithSpace;

    private int selectionStart;

    public MobileInputWatcher(String client) {
      if (client != null) {
        rawMobile = client.replaceAll(" ", "");
      }
    }

    /**
     * Each user edit runs twice: the edit clears skipNextChange, and the setText inside sets it
     * again so the nested callback is skipped.
     */
    public final void afterTextChanged(Editable s) {
      if (s != null) {
        String mobile = s.toString().replaceAll(" ", "");
        // Note: 此处的数据判断不可去除
        // 因为每次在调用mobileEdit.setText了之后会重新触发此方法 会出现死循环
        if (skipNextChange) {
          skipNextChange = false;
        } else if (s.equals("")) {
          return;
        } else {
          // lengthDelta is negative for deletions and zero or positive for insertions and
          // replacements.
          currentLength = s.length();
          lengthDelta = currentLength - previousLength;
          skipNextChange = true;
          String str = s.toString();
          int index = 0;
          endsWithSpace = str.endsWith(" ");
          String mobile0 = str.replaceAll(" ", "");
          mobile0 = CommonUtils.insertSeparatorAfter3(mobile0, " ");

          // The field is rewritten with spaces stripped and then inserted by
          // CommonUtils.insertSeparatorAfter3, which fires this watcher again.
          mobileEdit.setText(mobile0);
          // On an insert, when the rewritten text is longer than what was typed, the cursor moves
          // one extra place to step over the added separator.
          if (lengthDelta >= 0) {
            if (mobile0.length() > str.length()) {
              index = selectionStart + 1;
            } else {
              index = selectionStart;
            }
            mobileEdit.setSelection(index);
          } else {
            // On a delete whose text ended with a space, the cursor moves back one place and never
            // goes below 0.
            index = selectionStart;
            if (endsWithSpace) {
              index--;
              if (index < 0) {
                index = 0;
              }
              mobileEdit.setSelection(index);
            } else {
              // Otherwise the cursor returns to its old position, clamped to the length of the
              // text before reformatting; an old position of 0 keeps it at 0.
              int sel = 0;
              // 当不存在空格的时候，移动光标到最后一个数字的后面
              if (selectionStart > 0) {
                if (selectionStart > str.length()) {
                  sel = str.length();
                } else {
                  sel = selectionStart;
                }
              }
              mobileEdit.setSelection(sel);
            }

          }

          // Uses the same pattern as submit, so the gray background shows exactly when submit
          // would reject the number.
          String mobileinput = mobileEdit.getText().toString().trim().replaceAll(" ", "");

          Pattern pattern1 = Pattern.compile("^1[3458]\\d{9}");
          Matcher matcher1 = pattern1.matcher(mobileinput);

          if (!matcher1.matches()) {
            submitButton.setBackgroundResource(R.drawable.bottom_gray_reg);
          } else {
            submitButton.setBackgroundResource(R.drawable.selector_next_normal);
          }
        }
      }

    }

    /**
     * Records the length and cursor position before the edit; afterTextChanged needs both to place
     * the cursor.
     */
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
      previousLength = s.length();
      selectionStart = mobileEdit.getSelectionStart();
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
  }
}
