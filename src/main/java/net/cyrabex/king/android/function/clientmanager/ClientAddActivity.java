/*
 * Collects a new client's mobile number, name, sex, optional birthday, remarks and optional
 * avatar, and posts them as one multipart request that reports upload progress. onCreate wires the
 * views and their listeners, and submit validates the number before starting SubmitTask.
 * SubmitTask builds formParams and fileParams on the UI thread in onPreExecute, uploads them in
 * doInBackground and reads the JSON reply in onPostExecute. Results reach the screen as Message
 * codes sent to handler, and handleMessage turns each one into the progress dialog or one of the
 * dialogs built in onCreateDialog. The avatar comes through chained activity results: a camera
 * shot or a gallery pick, then a crop whose bitmap is saved to avatarPath for the upload.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The activity is its own Handler.Callback, so every message sent to handler is handled in
 * handleMessage on the main thread, where onCreate created handler. That includes messages sent
 * from the upload thread.
 */
public class ClientAddActivity extends BaseActivity implements Handler.Callback {
    /**
     * These are message codes for handler's what field, and they are not dialog ids. handleMessage
     * shows dialog 1 for no_network, 2 for net_exception, 3 for server_exception, 4 for
     * add_failure and 5 for add_success.
     */
    private final int no_network = 1;
    private final int dismiss_progress = 2; // 关闭进度条
    private final int show_progress = 3;
    private final int net_exception = 4;
    private final int server_exception = 5;
    private final int add_success = 6;
    private final int add_failure = 7;
    /**
     * onDestroy sets this flag so that handleMessage ignores messages arriving after the screen is
     * gone, such as the result of an upload still in flight.
     */
    private boolean destroyed;
    private Timer keyboardTimer;
    EditText mobileInput;
    private EditText nameInput;
    private RadioGroup sexGroup;
    private EditText remarksInput;
    private Button submitButton;
    private ProgressBar progressBar;

    private HttpPost postRequest;
    /**
     * Holds the text for dialog 4. It is filled from the reply's resperr, and if it is still null
     * when the dialog is shown, the server_timeout string is used instead.
     */
    private String serverMessage = null;

    private Handler handler;
    private String avatarPath;
    ClientData clientInfo;
    /**
     * These are request codes for startActivityForResult, matched in onActivityResult. A camera
     * shot and a gallery pick both lead on to a crop request under PHOTOZOOM.
     */
    private static final int PHOTOHRAPH = 1;// 拍照
    private static final int PHOTOZOOM = 2; // 缩放
    private static final int PHOTORESOULT = 3;// 从相册选择
    private ProgressDialog progressDialog;
    /**
     * Both lists are built in onPreExecute and read by doInBackground. Each form entry is {name,
     * value}. Each file entry is {field, file name, MIME type, path}, and only the field and the
     * path feed the request.
     */
    private ArrayList<String[]> formParams, fileParams;
    /**
     * Prevents a second SubmitTask from starting while one is running. It is cleared at the start
     * of onPostExecute.
     */
    boolean submitting;

    /**
     * Sent as its decimal string in the sex field. It starts at 2 until the gender listener
     * changes it.
     */
    int sex = 2;
    private ImageView photoView;
    AlertDialog photoMenuDialog;
    TextView birthdayView;

    /**
     * The file the camera is told to write its shot to. It is read back when the PHOTOHRAPH result
     * arrives.
     */
    String cameraImagePath;
    /**
     * Shown as the hint on the empty birthday view. parseBirthday treats this exact text as no
     * birthday.
     */
    String birthdayHint = "生日";

    boolean backToTradeList; // 是否回到交易列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载布局文件
        setContentView(R.layout.client_add_activity);

        // 设置消息转发
        handler = new Handler(this);

        // 设置顶部
        setupBackButton(getString(R.string.client_add));

        // 进度条，设置进度条宽度大于屏幕宽度
        progressBar = (ProgressBar) findViewById(R.id.pg_loading);
        // Widens the progress bar to the screen width plus 10 pixels; for example, a 1080-pixel
        // screen gives a width of 1090.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        mScreenWidth = mScreenWidth + 10;
        ViewGroup.LayoutParams linearParams = progressBar.getLayoutParams();
        linearParams.width = mScreenWidth;
        progressBar.setLayoutParams(linearParams);

        // 头像
        photoView = (ImageView) findViewById(R.id.iv_picture);

        // 客户名字输入框
        nameInput = (EditText) findViewById(R.id.et_name);

        // 客户手机输入框
        mobileInput = (EditText) findViewById(R.id.et_mobile);

        // 提交按钮
        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new ClientAddSubmitListener(this));
        // The caller may pass a number. When one is present it is shown formatted, with the cursor
        // at its end and the submit button marked selected. backToTradeList defaults to false when
        // the extra is absent.
        String contactString = getIntent().getStringExtra("contactString");
        backToTradeList = getIntent().getBooleanExtra("backToTradeList", false);

        // 设置手机输入框event监听
        mobileInput.addTextChangedListener(new MobileTextWatcher());
        // The watcher's skipNext starts true, so it skips the first text change it sees. Here that
        // is this prefill, which is already formatted; with no prefill, it is the user's first
        // keystroke that goes unformatted.
        if (!TextUtils.isEmpty(contactString)) {
            contactString = CommonUtils.insertSeparatorAfter3(contactString, MobileTextWatcher.SEPARATOR);
            mobileInput.setText(contactString);
            mobileInput.setSelection(contactString.length());
            submitButton.setSelected(true);
        }

        // Runs ClientAddShowKeyboardTask once, 300 ms from now, on the Timer's own thread.
        // onDestroy cancels the timer, which drops a run that has not happened yet.
        keyboardTimer = new Timer();
        keyboardTimer.schedule(new ClientAddShowKeyboardTask(this), 300);

        // 性别选择按钮
        sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
        sexGroup.setOnCheckedChangeListener(new ClientAddGenderListener(this));

        // 初始化图片选择
        ((LinearLayout) findViewById(R.id.linear_pic))
                .setOnClickListener(new ClientAddClickListener(this));

        // 客户备注信息
        remarksInput = (EditText) findViewById(R.id.et_remarks);
        remarksInput.setText("");

        // parseBirthday(null) returns null, so the view starts empty with birthdayHint as its
        // hint. toBirthdayCode of that empty text returns null, which leaves birthday out of the
        // request.
        birthdayView = (TextView) findViewById(R.id.et_birthday);
        birthdayView.setOnClickListener(new BirthdayClickListener(this));
        Calendar date = parseBirthday(null);
        birthdayView.setText(formatBirthdayDisplay(date));
    }

    /**
     * 校验手机号并提交
     */
    void submit() {
        // With no network, dialog 1 from the base class is shown and nothing is validated.
        if (!CommonUtils.isNetworkAvailable(this)) {
            showDialog(1);
        } else {
            // Spaces, the separators the watcher inserts, are stripped first. The result must then
            // be 11 digits starting with 1 followed by 3, 4, 5, 7 or 8. For example, 13800138000
            // passes, while 12800138000 gets the wrong-number toast.
            String mobileNumber = mobileInput.getText().toString().trim().replaceAll(" ", "");
            boolean valid;
            if (mobileNumber.equals("")) {
                // An empty field gets focus and the keyboard instead of a toast.
                mobileInput.requestFocus();
                KeyboardHelper.showKeyboard(this, mobileInput);
                valid = false;
            } else if (!Pattern.compile("^1[34578]\\d{9}").matcher(mobileNumber).matches()) {
                ToastUtil.showLongToast(this, getString(R.string.wrong_mobile_num));
                valid = false;
            } else {
                valid = true;
            }
            // The task starts only for a valid number with no submission pending. It receives the
            // endpoint as params[0].
            if (valid && !submitting) {
                AppGlobals.isUpdateChecked = true;
                submitting = true;
                new SubmitTask().execute(new String[]{"https://api.example/membercard/v2/member/add"});
            }
        }
    }

    /**
     * 显示选择头像来源的菜单
     */
    void showPhotoMenu() {
        String[] items = getResources().getStringArray(R.array.reg_id_popmenu);
        // A new menu is built only when none is showing, so repeated taps don't stack dialogs. The
        // listener receives the index of the chosen item.
        if (photoMenuDialog == null || !photoMenuDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new PhotoDialogListener(this));
            photoMenuDialog = builder.create();
            photoMenuDialog.setCanceledOnTouchOutside(true);
            photoMenuDialog.show();
        }
    }

    /**
     * 拍照
     */
    void takePhoto() {
        // A null pictures directory gets a toast and the camera is not launched. Otherwise the
        // directory is created if it is missing, and a failed mkdirs also ends with a toast.
        String dir = StoragePaths.getPicturesDir();
        if (dir == null) {
            Toast.makeText(this, getResources().getString(R.string.no_sdcard_can_not_take_photo),
                    Toast.LENGTH_LONG).show();
        } else {
            File file = new File(dir);
            if (!file.exists() && !file.mkdirs()) {
                Toast.makeText(this, getResources().getString(R.string.create_photo_file_failed),
                        Toast.LENGTH_LONG).show();
            } else {
                // The directory string is joined without adding a separator, so it must already
                // end with one. Every shot overwrites the same camera.jpg.
                cameraImagePath = dir + "camera.jpg";
                Logger.logWarn("tempFileName:" + cameraImagePath);
                // The output extra asks the camera app to write the full image to that file. The
                // PHOTOHRAPH branch therefore reads the file rather than the result intent.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("output", Uri.fromFile(new File(cameraImagePath)));
                startActivityForResult(intent, PHOTOHRAPH);
            }
        }
    }

    /**
     * 从相册选择图片
     */
    void pickPhoto() {
        // Opens the picker on the external image store. The chosen item's URI comes back under
        // PHOTORESOULT.
        startActivityForResult(new Intent("android.intent.action.PICK",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PHOTORESOULT);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog calls this only the first time an id is shown, and reuses the dialog for that
        // id until removeDialog drops it. Ids outside 1 to 5 yield null.
        Dialog dialog = null;
        switch (id) {
            case 1:
                // Id 1, the no-network dialog, is built by the base class.
                dialog = super.onCreateDialog(id);
                break;
            case 2:
                // Dialog 2 is shown for network errors and time-outs. It pairs OK with a
                // network-settings button.
                AlertDialog.Builder ab = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.netException))
                        .setMessage(getResources().getString(R.string.netError))
                        .setPositiveButton(R.string.ok, new DismissDialogListener(this))
                        .setNegativeButton(getResources().getString(R.string.setNetwork),
                                new NetworkSettingsListener(this));

                dialog = ab.create();
                break;
            case 3:
                // Dialog 3 reports an error status from the server.
                AlertDialog.Builder ab2 = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.netException))
                        .setMessage(getResources().getString(R.string.serverError))
                        .setPositiveButton(R.string.ok, new CancelDialogListener(this));
                dialog = ab2.create();
                break;
            case 5:
                // Dialog 5 confirms that the client was added. What happens on OK is left to
                // ClientAddConfirmListener.
                AlertDialog.Builder ab3 = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.tip))
                        .setMessage(getString(R.string.client_add_success))
                        .setPositiveButton(R.string.ok, new ClientAddConfirmListener(this));

                dialog = ab3.create();
                break;
            // Removed before each showing, so it is built again with the current serverMessage.
            case 4:
                AlertDialog.Builder ab4 = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.tip)).setMessage(serverMessage)
                        .setPositiveButton(R.string.ok, new ClientAddDialogListener(this));

                dialog = ab4.create();
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Runs one add request. onPreExecute and onPostExecute run on the main thread and
     * doInBackground on a worker thread. The offline flag carries the network check from the first
     * step to the other two.
     */
    final class SubmitTask extends AsyncTask<String, Integer, HttpResponse> {
        private boolean offline = false;

        /**
         * The total size of the multipart body. It is set just before the request runs, so the
         * upload listener can turn bytes sent into a percentage.
         */
        long contentLength;

        // Lets the split-out progress listener publish from outside the task.
        final void publish(Integer... values) {
            publishProgress(values);
        }

        @Override
        protected void onPreExecute() {
            // When offline, this closes any progress dialog still showing, sends the no-network
            // message, and makes the later steps skip their work.
            if (!CommonUtils.isNetworkAvailable(ClientAddActivity.this)) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    handler.sendEmptyMessage(dismiss_progress);
                }
                handler.sendEmptyMessage(no_network);
                offline = true;
            } else {
                offline = false;
                // The progress dialog is created when handleMessage processes this message, not
                // here.
                handler.sendEmptyMessage(show_progress);

                ArrayList<String[]> params1 = new ArrayList<String[]>();
                // Removes the separators so the server receives bare digits.
                String mobileNumber = mobileInput.getText().toString().trim()
                        .replaceAll(MobileTextWatcher.SEPARATOR, "");

                params1.add(new String[]{"mobile", mobileNumber});
                params1.add(new String[]{"sex", sex + ""});
                params1.add(new String[]{"name", nameInput.getText().toString()});

                // 生日不是必填项
                if (toBirthdayCode(birthdayView.getText().toString()) != null) {
                    // The birthday is sent as four digits, month then day, for example 0315.
                    params1.add(new String[]{
                            "birthday", toBirthdayCode(birthdayView.getText().toString())});
                }

                String remarksTxt = remarksInput.getText().toString();

                params1.add(new String[]{"note", remarksTxt});

                formParams = params1;

                ArrayList<String[]> params2 = new ArrayList<String[]>();
                // The photo entry is always added. A null avatarPath makes doInBackground skip it,
                // so the avatar is optional.
                String[] pic1 = new String[]{"photo", "file.jpg", "image/jpeg", avatarPath};
                Logger.logWarn("pic path is: " + avatarPath);
                params2.add(pic1);

                fileParams = params2;
            }
        }

        @Override
        protected final HttpResponse doInBackground(String... params) {
            HttpResponse responseCode = null;

            // Returns null when offline. onPostExecute then takes its offline branch and does not
            // touch the response.
            if (offline) {
                return responseCode;
            }

            // The client comes from HttpClientFactory; only the URL, the cookie header and the
            // body are set here.
            HttpClient httpClient = HttpClientFactory.getHttpClient();

            // 创建HTTP上下文
            BasicHttpContext httpContext = new BasicHttpContext();

            // 创建POST请求
            postRequest = new HttpPost(params[0]);

            // 设置cookie
            if (BaseApplication.instance.userToken != null
                    && !BaseApplication.instance.userToken.equals("")) {
                // A non-empty session token is sent as the Cookie header. onPostExecute replaces
                // the token with the Set-Cookie value from a 200 reply.
                postRequest.addHeader("Cookie", BaseApplication.instance.userToken);
            }

            // The listener receives the number of bytes written so far and publishes a truncated
            // percentage; for example, 51200 of 204800 bytes gives 25. It runs on the upload
            // thread, and publishProgress hands the value to onProgressUpdate on the main thread.
            ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(
                    new ProgressMultipartEntity.ProgressListener() {
                        @Override
                        public void reportProgress(long bytesUploaded) {
                            double bytesWrite = (double) bytesUploaded;
                            double cl = (double) contentLength;

                            double progressNum = (bytesWrite / cl) * 100.0;
                            int progress = Integer.valueOf((int) progressNum);

                            Integer[] bs = new Integer[]{progress};
                            publishProgress(bs);
                        }
                    });

            // 上传文件参数
            File tempFile = null;
            try {
                // Each file entry with a path is copied into a new temporary .jpg in the default
                // temp directory, and the copy is attached under the entry's field name. The file
                // name and MIME type are only logged.
                for (int i = 0; i < fileParams.size(); i++) {
                    String[] param = fileParams.get(i);
                    if (param[3] != null) {
                        Logger.logWarn("file is : " + param[0] + " " + param[1] + " " + param[2]);

                        File file = new File(param[3]);
                        tempFile = File.createTempFile(param[0], ".jpg", null);
                        FileInputStream fis = new FileInputStream(file);
                        FileOutputStream fos = new FileOutputStream(tempFile);
                        byte[] buf = new byte[1024];
                        int read = 0;
                        while ((read = fis.read(buf)) != -1) {
                            fos.write(buf, 0, read);
                        }
                        fis.close();
                        fos.close();
                        FileBody cbFile = new FileBody(tempFile);
                        multipartEntity.addPart(param[0], cbFile);
                    }
                }
            } catch (Exception e1) {
                // A failure while copying is logged and the request goes ahead with whatever parts
                // were added, so the client can still be sent without a photo.
                Logger.logException(e1);
            }

            // 文本参数
            for (int i = 0; i < formParams.size(); i++) {
                String[] param = formParams.get(i);
                Logger.logWarn("para is : " + param[0] + " value is : " + param[1]);
                try {
                    // Each text field is encoded as UTF-8, so non-ASCII names and remarks go out
                    // as UTF-8 bytes.
                    multipartEntity.addPart(param[0], new StringBody(param[1], Charset
                            .forName("utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // Measured after every part has been added, so it covers the whole body before any
            // byte is sent.
            contentLength = multipartEntity.getContentLength();
            // 发起复杂HTTP请求
            postRequest.setEntity(multipartEntity);

            // An IOException whose text contains "timed out" beyond index 1 sends net_exception
            // from this worker thread, and handler queues it for the main thread. Any failure here
            // leaves the response null.
            try {
                responseCode = httpClient.execute(postRequest, httpContext);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                String error = e.toString();
                if (error.indexOf("timed out") > 1) {
                    handler.sendEmptyMessage(net_exception);
                }
            }
            // The temporary copy is deleted once the request has finished, whatever its outcome.
            if (tempFile != null) {
                tempFile.delete();
            }

            Logger.logWarn("responseCode:" + responseCode);
            return responseCode;
        }

        @Override
        protected final void onProgressUpdate(Integer... progress) {
            Integer[] bs = progress;
            // Updates the dialog created for show_progress. In its horizontal style, the value is
            // read against the default maximum of 100.
            progressDialog.setProgress(bs[0]);
        }

        /**
         * 处理添加结果
         */
        @Override
        protected final void onPostExecute(HttpResponse responses) {
            // submitting is cleared first, so a later tap can retry whatever the outcome, and then
            // the progress dialog is closed.
            submitting = false;
            handler.sendEmptyMessage(dismiss_progress);

            if (offline) {
                handler.sendEmptyMessage(no_network);

            } else {
                try {
                    // A null response, as left by a failed request, throws here and lands in the
                    // final catch, which shows dialog 2.
                    int resCode = responses.getStatusLine().getStatusCode();
                    if (HttpStatus.SC_OK == resCode) {

                        // Only the first Set-Cookie header is kept as the new session token.
                        for (int i = 0; i < responses.getAllHeaders().length; i++) {
                            if (responses.getAllHeaders()[i].getName().equalsIgnoreCase(
                                    "Set-Cookie")) {
                                String cookie = responses.getAllHeaders()[i].getValue();
                                BaseApplication.instance.userToken = cookie;
                                break;
                            }
                        }
                        String responseString = EntityUtils.toString(responses.getEntity());
                        Logger.logWarn("response is : " + responseString);

                        // The reply is JSON whose respcd holds the result code, compared with
                        // ServerEndpoints.successCode.
                        JSONObject jsonObject = new JSONObject(responseString);

                        String ret = null;

                        if (jsonObject.has("respcd")) {
                            ret = jsonObject.getString("respcd");
                        }

                        // 成功的情况
                        if (ret != null && ret.equals(ServerEndpoints.successCode)) {
                            try {
                                // Fills clientInfo from the returned id and photo URLs plus the
                                // form's own values. Any exception in this block is dropped, so
                                // add_success is still sent.
                                if (jsonObject.has("data")) {

                                    JSONObject client = jsonObject.getJSONObject("data");
                                    clientInfo = new ClientData();

                                    String customerId = client.getString("id");
                                    clientInfo.setCustomerId(customerId);

                                    String mobile = mobileInput.getText().toString().trim()
                                            .replaceAll(" ", "");
                                    clientInfo.setPhone(mobile);

                                    String name = nameInput.getText().toString();
                                    clientInfo.setName(name);

                                    String gender = sex + "";
                                    if (gender.equals("2")) {
                                        clientInfo.setEnabled(true);

                                    } else {
                                        clientInfo.setEnabled(false);
                                    }

                                    clientInfo.setActive(false);
                                    clientInfo.setBirthday("0");
                                    String uploadUrl = client.getString("big_photo_url");
                                    clientInfo.setCardNo(uploadUrl);
                                    String uploadUrl2 = client.getString("small_photo_url");
                                    clientInfo.setCardNo(uploadUrl2);
                                }
                            } catch (Exception e) {
                            }

                            handler.sendEmptyMessage(add_success);

                            return;
                        }
                        // 失败的情况
                        else {
                            // A missing or empty resperr leaves serverMessage unchanged, and
                            // handleMessage supplies the time-out text if it is still null.
                            if (jsonObject.has("resperr")
                                    && !jsonObject.getString("resperr").equals("")) {
                                serverMessage = jsonObject.getString("resperr");
                            }
                            handler.sendEmptyMessage(add_failure);
                            return;
                        }

                    } else {
                        Logger.logWarn("responseCode:" + resCode);

                        // For a 500 reply, the body is cut to start at its first brace (when that
                        // brace is not at index 0) and logged, and dialog 3 is shown.
                        if (HttpStatus.SC_INTERNAL_SERVER_ERROR == resCode) {
                            String httpGet = EntityUtils.toString(responses.getEntity(), "UTF-8");
                            int indexOf = httpGet.indexOf("{");
                            if (indexOf > 0) {
                                httpGet = httpGet.substring(indexOf);
                            }
                            Logger.logInfo("httpGet:response" + httpGet);
                            handler.sendEmptyMessage(server_exception);
                        } else if (HttpStatus.SC_NOT_FOUND == resCode) {
                            // 404错误不做提示
                        } else if (HttpStatus.SC_NOT_FOUND == resCode) {
                            handler.sendEmptyMessage(server_exception);
                        } else {
                            // Any other status logs its body and shows dialog 3.
                            String httpPost = EntityUtils.toString(responses.getEntity(), "UTF-8");
                            Logger.logWarn("httpPost:response" + httpPost);
                            handler.sendEmptyMessage(server_exception);
                        }
                        Logger.logWarn("httpPost:response'resCode is " + resCode);
                    }

                } catch (SocketException se) {
                    // A socket error shows dialog 2 only when its text mentions "timed out"; other
                    // socket errors are just logged.
                    String error = se.toString();
                    if (error.indexOf("timed out") > 1) {
                        handler.sendEmptyMessage(net_exception);
                    }
                    Logger.logWarn("httpPost:response" + error);
                } catch (SocketTimeoutException se) {
                    // A socket time-out always shows dialog 2.
                    Logger.logWarn("httpPost:response" + se.toString());
                    handler.sendEmptyMessage(net_exception);
                } catch (Exception e) {
                    // Any other failure, such as a reply that is not valid JSON, also shows dialog
                    // 2.
                    Logger.logWarn("httpPost:response" + e.toString());
                    handler.sendEmptyMessage(net_exception);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that handler messages arriving afterwards are ignored.
        destroyed = true;
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Keeps the mobile field formatted with separators and the cursor where the user expects it.
     * It marks the submit button selected only while the digits form a valid number.
     */
    private final class MobileTextWatcher implements TextWatcher {
        private int cursorBefore;
        private int lengthBefore;
        private int lengthAfter;
        private int lengthDelta;
        private boolean endsWithSpace;

        /**
         * A single space. The same constant is stripped out before the number is validated and
         * before it is sent.
         */
        private static final String SEPARATOR = " ";
        /**
         * Swallows exactly one afterTextChanged call. The watcher's own setText re-enters it, and
         * this flag makes that nested call return at once and clear the flag.
         */
        private boolean skipNext = true;

        final public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        final public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Records the length and cursor before each change. This also runs again during the
            // watcher's own setText, so by the time afterTextChanged places the cursor,
            // cursorBefore holds the position just after the user's edit.
            lengthBefore = s.length();
            cursorBefore = mobileInput.getSelectionStart();
        }

        final public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }

            if (skipNext) {
                skipNext = false;
                return;
            } else {
                if (s.equals("")) {
                    return;
                }
                lengthAfter = s.length();
                lengthDelta = lengthAfter - lengthBefore;
                // Set before setText so that the nested callback is the one that gets skipped.
                skipNext = true;

                // 格式化手机号
                String strInput = s.toString();
                // Every separator is removed and CommonUtils.insertSeparatorAfter3 puts them back,
                // so typing or deleting a space anywhere ends in the same layout.
                String input = strInput;
                endsWithSpace = input.endsWith(SEPARATOR);
                input = input.replaceAll(SEPARATOR, "");
                input = CommonUtils.insertSeparatorAfter3(input, SEPARATOR);

                mobileInput.setText(input);
                // After typing, the cursor moves one further when formatting made the text longer
                // than the user left it, stepping past an inserted separator; otherwise it stays
                // where it was.
                if (lengthDelta >= 0) {
                    if (input.length() > strInput.length()) {
                        // 光标就需要向后移动一位
                        mobileInput.setSelection(cursorBefore + 1);
                    } else {
                        mobileInput.setSelection(cursorBefore);
                    }
                } else {
                    // 恢复光标（假设用户没动光标的情况下）
                    int newPos = cursorBefore;

                    // 输入以分隔符结尾时，光标多退一位
                    if (endsWithSpace) {
                        // After a deletion where the edited text ended with a separator, the
                        // cursor moves back one more, for example from 4 to 3, and never goes
                        // below 0.
                        newPos--;
                        if (newPos < 0) {
                            newPos = 0;
                        }
                        mobileInput.setSelection(newPos);
                    } else {

                        // Otherwise the cursor stays where it was, clamped between 0 and the
                        // length of the text as the user left it.
                        if (newPos <= 0) {
                            newPos = 0;
                        } else if (newPos > strInput.length()) {
                            newPos = strInput.length();
                        }

                        mobileInput.setSelection(newPos);
                    }
                }

                // 修改按钮状态
                input = mobileInput.getText().toString().trim()
                        .replaceAll(MobileTextWatcher.SEPARATOR, "");
                // This check accepts 3, 4, 5 or 8 as the second digit. For example, 13800138000
                // marks the button selected, while a partial number unmarks it.
                String regex = "^1[3458]\\d{9}";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(input);
                if (!m.matches()) {
                    submitButton.setSelected(false);
                } else {
                    submitButton.setSelected(true);
                }
            }

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Nothing is shown after onDestroy. The method returns false in every case, so the
        // Handler's own handleMessage, empty by default, also runs.
        if (destroyed) {
            return false;
        }
        switch (msg.what) {
            case no_network:
                showDialog(1);
                break;
            case dismiss_progress:
                if (progressDialog == null) {
                    break;
                }
                // The dialog is not dismissed while the activity is finishing.
                if (isFinishing()) {
                    break;
                }
                progressDialog.dismiss();
                break;
            case show_progress:
                // A new horizontal, non-cancelable dialog is made for each submission, replacing
                // the reference to any earlier one.
                progressDialog = new ProgressDialog(ClientAddActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage(getResources().getString(R.string.saving));
                progressDialog.setCancelable(false);
                progressDialog.show();
                break;
            case net_exception:
                showDialog(2);
                break;
            case server_exception:
                showDialog(3);
                break;
            case add_success:
                showDialog(5);
                break;
            case add_failure:
                // The fallback text is stored in serverMessage itself, so later failures without a
                // resperr reuse it.
                if (serverMessage == null) {
                    serverMessage = getString(R.string.server_timeout);
                }
                removeDialog(4);
                showDialog(4);
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled here; cancelled results go straight to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTOHRAPH:
                    // A camera result is cropped from the file the camera wrote. A null path means
                    // no shot was requested from this instance, and the user gets the failure
                    // toast.
                    if (cameraImagePath != null) {
                        File pictureFile = new File(cameraImagePath);
                        cropImage(Uri.fromFile(pictureFile));
                    } else {
                        ToastUtil.showLongToast(ClientAddActivity.this,
                                getString(R.string.set_photo_failed));
                    }
                    break;
                case PHOTOZOOM:
                    // A crop result is refused while the user id in BaseApplication's userInfo is
                    // null.
                    if (BaseApplication.instance.userInfo.getUserId() == null) {
                        ToastUtil.showLongToast(ClientAddActivity.this,
                                getString(R.string.set_photo_failed));
                        break;
                    }

                    // The cropped bitmap from the data extra is written at JPEG quality 100 to
                    // avatar.jpg, which is the path SubmitTask uploads, and is shown in photoView.
                    avatarPath = StoragePaths.getPicturesDir() + "avatar.jpg";
                    if (data == null) {
                        ToastUtil.showLongToast(ClientAddActivity.this,
                                getString(R.string.set_photo_failed));
                        break;
                    } else {
                        // 读取裁剪后的图片
                        Bundle extras = data.getExtras();

                        if (extras != null && extras.getParcelable("data") != null) {
                            Bitmap photo = extras.getParcelable("data");
                            File file = new File(avatarPath);
                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(file);

                                if (photo.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                                    out.flush();
                                    out.close();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            BitmapDrawable drawable = new BitmapDrawable(photo);

                            photoView.setImageDrawable(drawable);
                        } else {
                            ToastUtil.showLongToast(ClientAddActivity.this,
                                    getString(R.string.set_photo_failed));
                        }
                    }

                    break;
                case PHOTORESOULT:
                    // A gallery pick is cropped from its URI only when the media store gives a
                    // non-empty file path for it. Otherwise the method returns without calling
                    // super.
                    if (null == data) {
                        ToastUtil.showShortToast(this, "打开文件错误");
                        break;
                    }
                    Uri uri1 = data.getData();

                    String path = getFilePathFromUri(uri1);
                    if (!"".equals(path)) {
                        cropImage(uri1);
                        break;
                    }
                    return;
                default:
                    break;
            }// end switch
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the DATA column for the URI and returns that path. It returns an empty string when
     * there is no row, when the column is empty, or when the query throws; the first two cases
     * also show a toast. managedQuery leaves the cursor to the activity to manage.
     */
    private String getFilePathFromUri(Uri uri1) {
        String path = "";
        try {
            String[] proj = {MediaStore.Images.Media.DATA};

            // managedQuery(Uri u, String[] projection, String selection,
            // String[] selectionArgs, String sortOrder) 参数分别为 路径 ，要显示的字段，查询条件列表
            // selectionArgs，以及，排序相关

            Cursor cursor = managedQuery(uri1, proj, null, null, null);

            // 获得用户选择的图片的索引值
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 最后根据索引值获取图片路径
                path = cursor.getString(column_index);
                if (path == null || path.equals("")) {
                    ToastUtil.showShortToast(this, getResources().getString(
                            R.string.filepathException));
                    path = "";
                }
            } else {
                ToastUtil.showShortToast(this, getResources().getString(
                        R.string.filepathException));

            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return path;
    }

    /**
     * 剪切图片
     */
    private void cropImage(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks a crop activity for a square 180 by 180 crop, returned as a bitmap in the result
        // extras under data and handled under PHOTOZOOM.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪宽高的比=1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪图片的宽高
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTOZOOM);
    }

    /**
     * Turns display-style text back into a date. The month and day characters and the spaces are
     * removed first. Three digits mean a one-digit month, so 315 is March 15; four or more take
     * the first two as the month, so 0315 is also March 15. Null, the hint text or fewer than
     * three digits give null, and non-digits make parseInt throw NumberFormatException.
     */
    private Calendar parseBirthday(String input) {
        if (input == null || input.equals(birthdayHint)) {
            return null;
        }

        input = input.replace("日", "");
        input = input.replace("月", "");
        input = input.replace(" ", "");
        if (input.length() < 3) {
            return null;
        }

        Calendar date = Calendar.getInstance();
        // The year is fixed at 2000, a leap year, so 29 February stays valid.
        date.set(Calendar.YEAR, 2000);
        int month = 0, day = 0;
        if (input.length() == 3) { // 单数月
            month = Integer.parseInt(input.substring(0, 1), 10);
            day = Integer.parseInt(input.length() == 3 ? input.substring(1) : input.substring(2),
                    10);
        } else {
            month = Integer.parseInt(input.substring(0, 2), 10);
            day = Integer.parseInt(input.length() == 3 ? input.substring(1) : input.substring(2),
                    10);
        }

        // Calendar months count from 0, so March is set as 2. The time-of-day fields keep their
        // current values.
        date.set(Calendar.MONTH, month - 1);
        date.set(Calendar.DATE, day);

        return date;
    }

    /**
     * Null clears the text and shows birthdayHint as the view's hint. A date gives a two-digit
     * month and day between spaces; for example, March 5 becomes " 03 月 05 日 ".
     */
    public final String formatBirthdayDisplay(Calendar date) {
        String birthdayStr;
        if (date == null) {
            birthdayView.setHint(birthdayHint);
            birthdayStr = "";
        } else {
            String format = " %tm 月 %td 日 ";
            birthdayStr = String.format(Locale.getDefault(), format, date, date);
        }
        return birthdayStr;
    }

    /**
     * Converts the birthday view's text into the four-digit code sent to the server; for example,
     * " 03 月 15 日 " gives 0315. It returns null when the text holds no date.
     */
    private String toBirthdayCode(String input) {
        Calendar date = parseBirthday(input);
        if (date == null) {
            return null;
        } else {
            return String.format(Locale.getDefault(), "%tm%td", date, date);
        }
    }
}
