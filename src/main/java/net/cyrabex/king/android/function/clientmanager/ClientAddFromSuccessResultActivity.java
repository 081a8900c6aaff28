/*
 * Screen for adding a customer: it collects a mobile number, name, sex, birthday, remarks and an
 * optional cropped avatar, then posts them as one multipart request. onCreate binds the views and
 * attaches listener objects that receive this activity. submit checks the number and starts
 * AddMemberTask. The task copies the form into the fieldParams and fileParams fields on the main
 * thread, sends them in the background and reads the reply. Every piece of feedback is sent as a
 * handler message, which handleMessage maps to a managed dialog. Avatars come from the camera or
 * the gallery, go through the system crop screen and return to onActivityResult.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import net.cyrabex.king.android.beans.GridInfo;
import net.cyrabex.king.android.network.HttpClientFactory;
import net.cyrabex.king.android.network.ProgressMultipartEntity;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that the Handler built in onCreate sends each message to
 * handleMessage on the main looper, even when it is sent from the task's background thread.
 */
public class ClientAddFromSuccessResultActivity extends BaseActivity
        implements Handler.Callback {

    /**
     * Replaced by a new dialog on each PROGRESSDIALOG message; onProgressUpdate and DISMISSDIALOG
     * act on whichever one was created last.
     */
    private ProgressDialog progressDialog;
    // handler 消息
    private static final int NETEXCEPTIONDIALOG = 1;
    /**
     * These are message codes, not dialog ids, although the numbers overlap; handleMessage maps
     * them, e.g. NETEXCEPTIONDIALOG (1) shows DIALOG_NETWORK (1) and NETERROR (4) shows
     * DIALOG_NET_EXCEPTION (2).
     */
    private static final int DISMISSDIALOG = 2;
    private static final int PROGRESSDIALOG = 3;
    private static final int NETERROR = 4;
    private static final int SERVERERROR = 5;
    private static final int SUCCESSDIALOG = 6;
    private static final int FAILUREDIALOG = 7;

    // 对话框 id
    private static final int DIALOG_NETWORK = 1;
    private static final int DIALOG_NET_EXCEPTION = 2;
    private static final int DIALOG_SERVER_ERROR = 3;
    private static final int DIALOG_FAILURE = 4;
    private static final int DIALOG_SUCCESS = 5;

    /**
     * Both the camera and the gallery results are passed to cropImage, and the crop result returns
     * under REQUEST_CODE_PHOTO_REQUEST.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 1;
    private static final int REQUEST_CODE_PHOTO_REQUEST = 2;
    private static final int REQUEST_CODE_LOCAL_REQUEST = 3;

    private Handler handler;

    private EditText nameInput;
    EditText mobileInput;
    /**
     * Set when a task is started and cleared in onPostExecute, which runs on every outcome; while
     * it is set, submit starts no second task, so a double tap sends one request.
     */
    boolean submitting;
    /**
     * Kept so that showPhotoMenu does not stack a second menu over one already showing.
     */
    AlertDialog popupDialog;

    /**
     * Stays null until a crop result has been saved; it is the fourth element of the photo file
     * parameter, and doInBackground adds no file part while it is null.
     */
    private String avatarPath;
    /**
     * Where the camera is told to write its picture; onActivityResult reads this field because the
     * camera result carries no file path.
     */
    String photoPath;
    private ImageView pictureView;

    /**
     * Both lists are built in onPreExecute on the main thread and read in doInBackground;
     * AsyncTask runs these steps in that order, so each request sees the current form.
     */
    private ArrayList<String[]> fileParams;
    private ArrayList<String[]> fieldParams;

    private EditText remarksInput;
    TextView birthdayView;

    private Button submitButton;

    private HttpPost request;
    /**
     * Overwritten only when a reply carries a non-empty resperr; handleMessage puts the timeout
     * text in it when it is still null at failure time.
     */
    private String errorMessage;
    /**
     * Sent as decimal text in the "sex" field; it starts at 2 until the gender listener changes
     * it.
     */
    int sex = 2;
    private RadioGroup sexGroup;

    /**
     * Set at the start of onDestroy so that handleMessage drops messages from a task that finishes
     * later, instead of showing dialogs for a dead window.
     */
    private boolean destroyed;
    /**
     * Runs the one-shot keyboard task; it is cancelled in onDestroy so the task cannot run after
     * the screen is gone.
     */
    private Timer timer;

    /**
     * 开启加载条
     */
    private ProgressBar loadingBar;

    /**
     * Used both as the birthday hint and as a marker: parseBirthday treats text equal to it as no
     * birthday chosen.
     */
    String birthdayLabel = "生日";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_add_activity);
        // Created before any listener or task can send a message.
        handler = new Handler(this);

        setupBackButton(getString(R.string.client_add));
        findViewById(R.id.btn_back).setOnClickListener(
                new SuccessDoneClickListener(this));

        loadingBar = (ProgressBar) findViewById(R.id.pg_loading);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The loading bar is stretched 10 px wider than the screen; for example, a 1080 px display
        // gives a 1090 px bar.
        int screenWidth = dm.widthPixels + 10;

        ViewGroup.LayoutParams para = loadingBar.getLayoutParams();
        para.width = screenWidth;
        loadingBar.setLayoutParams(para);

        pictureView = (ImageView) findViewById(R.id.iv_picture);
        nameInput=(EditText) findViewById(R.id.et_name);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        timer = new Timer();
        // Fires once, 300 ms after creation, to bring up the keyboard.
        timer.schedule(new ShowKeyboardTask(this), 300);

        // Attached before the prefill below, so the prefill's setText is the first change the
        // watcher sees, and its initial skipNext leaves that text as it is.
        mobileInput.addTextChangedListener(new MobileTextWatcher());

        sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
        sexGroup.setOnCheckedChangeListener(new SuccessGenderListener(this));

        birthdayView = (TextView) findViewById(R.id.et_birthday);
        birthdayView.setOnClickListener(new SuccessBirthdayClickListener(this));
        birthdayView.setHint(birthdayLabel);

        remarksInput = (EditText) findViewById(R.id.et_remarks);

        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new SuccessSubmitListener(this));

        findViewById(R.id.linear_pic).setOnClickListener(
                new SuccessActionListener(this));

        String phonenum = getIntent().getStringExtra("phonenum");
        // A passed-in number is grouped with spaces, the cursor goes to its end, and the submit
        // button is marked selected without the pattern check the watcher uses.
        if (phonenum != null && !phonenum.equals("")) {
            phonenum = CommonUtils.insertSeparatorAfter3(phonenum, " ");
            mobileInput.setText(phonenum);
            mobileInput.setSelection(phonenum.length());
            submitButton.setSelected(true);
        }

        loadDisplayFlag();
    }

    /**
     * Reads the cached grid list stored as JSON under "main" in the "jsonShare" preferences. For
     * each entry whose link is "E_WODEKEHU" and whose extra JSON has "display", it sets
     * AppGlobals.isReaderConnected. If several entries match, the last one decides. An empty or
     * unparsable cache leaves the flag untouched, and parse errors are only printed.
     */
    private void loadDisplayFlag() {
        SharedPreferences mSharedPreferences = getSharedPreferences(
                "jsonShare", 0);
        String gridInfosStr = mSharedPreferences.getString("main", "");

        ArrayList<GridInfo> gridInfos = null;
        if (!"".equals(gridInfosStr)) {
            try {
                gridInfos = CommonUtils.parseGridInfos(gridInfosStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (gridInfos != null) {
            for (int i = 0; i < gridInfos.size(); i++) {

                GridInfo gridInfo = gridInfos.get(i);
                String gridLink = gridInfo.getLink();
                String gridExtra = gridInfo.getExtra();
                if ("E_WODEKEHU".equals(gridLink)) {

                    if (gridExtra != null && !gridExtra.equals("")) {
                        try {
                            JSONObject jsonObj = new JSONObject(gridExtra);
                            if (jsonObj.has("display")) {
                                // Concatenating with "" turns both the number 1 and the string "1"
                                // into "1"; any other value sets the flag false.
                                if (("" + jsonObj.get("display"))
                                        .equals("1")) {
                                    AppGlobals.isReaderConnected = true;
                                } else {
                                    AppGlobals.isReaderConnected = false;
                                }

                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that messages handled during teardown are already ignored.
        destroyed = true;
        if (timer != null) {
            timer.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The Activity caches each dialog after it is first created; only DIALOG_FAILURE is
        // removed and rebuilt each time.
        switch (id) {
            case DIALOG_NETWORK:
                // The no-network dialog is built by BaseActivity.
                return super.onCreateDialog(id);

            case DIALOG_NET_EXCEPTION:
                return new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.netException))
                        .setMessage(getResources().getString(R.string.netError))
                        .setPositiveButton(R.string.ok,
                                new SuccessDismissListener(this))
                        .setNegativeButton(
                                getResources().getString(R.string.setNetwork),
                                new SuccessNetworkSettingsListener(this)).create();

            case DIALOG_SERVER_ERROR:
                return new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.netException))
                        .setMessage(getResources().getString(R.string.serverError))
                        .setPositiveButton(R.string.ok,
                                new SuccessDismissDialogListener(this))
                        .create();

            // Removed before each showing, so the message is the errorMessage of this failure.
            case DIALOG_FAILURE:
                return new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.tip))
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.ok,
                                new SuccessCancelDialogListener(this)).create();

            case DIALOG_SUCCESS:
                return new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.tip))
                        .setMessage(getString(R.string.client_add_success))
                        .setPositiveButton(R.string.ok,
                                new ToClientListListener(this)).create();
        }
        // Unknown ids create no dialog.
        return null;
    }

    /**
     * Reverses formatBirthdayText: " 03 月 07 日 " loses 日, 月 and the spaces to become "0307"; four
     * characters give month "03" and day "07", which is 7 March. With three characters, "307"
     * gives month 3 and day 7. Returns null for null, for the hint label, or for fewer than three
     * characters left. Non-digit text throws NumberFormatException.
     */
    final Calendar parseBirthday(String birthday) {

        if (birthday == null) {
            return null;
        }

        if (birthday.equals(birthdayLabel)) {
            return null;
        }

        birthday = birthday.replace("日", "").replace("月", "")
                .replace(" ", "");

        if (birthday.length() < 3) {

            return null;
        }
        Calendar bt = Calendar.getInstance();
        // Fixed to a leap year, so 29 February keeps its day; the time-of-day fields stay at the
        // current time.
        bt.set(Calendar.YEAR, 2000);
        int month;
        if (birthday.length() == 3) {
            month = Integer.parseInt(birthday.substring(0, 1), 10);
        } else {
            month = Integer.parseInt(birthday.substring(0, 2), 10);
        }

        int day;
        if (birthday.length() == 3) {
            day = Integer.parseInt(birthday.substring(1), 10);
        } else {

            day = Integer.parseInt(birthday.substring(2), 10);
        }
        // Calendar months are zero-based, so month 3 is stored as 2.
        bt.set(Calendar.MONTH, month - 1);
        bt.set(Calendar.DATE, day);
        return bt;
    }

    /**
     * Gives the birthday as four digits, month then day, e.g. "0307". It returns null when no
     * birthday is set, and onPreExecute then leaves the field out.
     */
    private String formatBirthday(String birthday) {
        Calendar bt = this.parseBirthday(birthday);
        if (bt == null) {
            return null;
        }

        Locale loc = Locale.getDefault();
        return String.format(loc, "%tm%td", bt, bt);

    }

    /**
     * 当前生日，未选择时返回默认日期
     */
    Calendar getBirthdayCalendar() {
        // Falls back to CommonUtils.getOffsetCalendar when no birthday has been chosen or the
        // text is the hint.
        return parseBirthday(birthdayView.getText().toString()) == null ? CommonUtils.getOffsetCalendar()
                : parseBirthday(birthdayView.getText().toString());
    }

    /**
     * 校验手机号后提交新顾客
     */
    void submit() {
        // Without a network, the network dialog is shown and the number is not checked at all.
        if (!CommonUtils.isNetworkAvailable(this)) {
            showDialog(DIALOG_NETWORK);
        } else {
            // Spaces added by the watcher are removed first, so only the digits are checked.
            String phonenum = mobileInput.getText().toString().trim().replaceAll(" ", "");
            boolean valid;
            // An empty number only moves focus and opens the keyboard, with no toast.
            if (phonenum.equals("")) {
                mobileInput.requestFocus();
                KeyboardHelper.showKeyboard(this, mobileInput);
                valid = false;
            } else if (!Pattern.compile("^1[3458]\\d{9}").matcher(phonenum).matches()) {
                ToastUtil.showLongToast(this, getString(R.string.wrong_mobile_num));
                valid = false;
            } else {
                valid = true;
            }
            // Both checks must pass, and no task may be in flight.
            if (valid && !submitting) {
                AppGlobals.isUpdateChecked = true;
                submitting = true;
                // The endpoint is passed as params[0], which is the only parameter doInBackground
                // reads.
                new AddMemberTask()
                        .execute(new String[] { "https://0.openapi2.example/membercard/v2/member/add" });
            }
        }
    }

    /**
     * 弹出选择头像来源的菜单
     */
    void showPhotoMenu() {
        String[] items = getResources().getStringArray(R.array.reg_id_popmenu);
        // A new menu is built only when none is showing; the choice is handled by the listener
        // object.
        if (popupDialog == null || !popupDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new SuccessPhotoDialogListener(this));
            popupDialog = builder.create();
            popupDialog.setCanceledOnTouchOutside(true);
            popupDialog.show();
        }
    }

    void takePhoto() {
        String dir = StoragePaths.getPicturesDir();
        // A null pictures directory means there is nowhere to write, so a toast is shown and the
        // camera is not opened.
        if (dir == null) {
            Toast.makeText(this, getResources().getString(R.string.no_sdcard_can_not_take_photo),
                    Toast.LENGTH_LONG).show();
        } else {
            File file = new File(dir);
            if (!file.exists() && !file.mkdirs()) {
                Toast.makeText(this, getResources().getString(R.string.create_photo_file_failed),
                        Toast.LENGTH_LONG).show();
            } else {
                // The directory string is joined directly to the file name, so getPicturesDir must
                // return it with a trailing separator.
                photoPath = dir + "camera.jpg";
                Logger.logWarn("tempFileName:" + photoPath);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // "output" is the MediaStore extra output key; the camera writes the full image to
                // this file instead of returning it in the result.
                intent.putExtra("output", Uri.fromFile(new File(photoPath)));
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            }
        }
    }

    void pickPhoto() {
        // Opens the gallery picker; the chosen URI comes back under REQUEST_CODE_LOCAL_REQUEST.
        startActivityForResult(new Intent("android.intent.action.PICK",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_LOCAL_REQUEST);
    }

    /**
     * An inner task, so every stage reads and writes the activity's fields: onPreExecute copies
     * the form, doInBackground uploads, onProgressUpdate moves the bar and onPostExecute reads the
     * reply.
     */
    final class AddMemberTask extends AsyncTask<String, Integer, HttpResponse> {
        /**
         * Set in onPreExecute; when it is true, doInBackground sends nothing and returns null, and
         * onPostExecute only shows the network dialog.
         */
        private boolean requestButNoNetwork = false;
        /**
         * Set from the finished multipart body just before sending.
         */
        long totalSize;

        // Lets the split-out progress listener publish from outside the task.
        final void publish(Integer... values) {
            publishProgress(values);
        }

        @Override
        protected final HttpResponse doInBackground(String... params) {
            // Stays null if execute throws, and onPostExecute then falls into its generic catch.
            HttpResponse response = null;
            if (!requestButNoNetwork) {

                HttpClient client = HttpClientFactory.getHttpClient();
                BasicHttpContext httpContext = new BasicHttpContext();

                request = new HttpPost(params[0]);

                // Sends the session cookie saved from an earlier Set-Cookie reply, if there is
                // one.
                if (BaseApplication.instance.userToken != null
                        && !BaseApplication.instance.userToken.equals("")) {
                    request.addHeader("Cookie",
                            BaseApplication.instance.userToken);
                }
                ProgressMultipartEntity reqEntity = new ProgressMultipartEntity(
                        new UploadProgressListener(this));
                File tempFile = null;
                try {

                    // Each entry holds field name, file name, MIME type and source path. Only the
                    // name and path shape the body; the other two are only logged. The source is
                    // copied in 1024-byte chunks into a temp file in the default temp directory,
                    // named after the field.
                    for (int i = 0; i < fileParams.size(); i++) {
                        String[] para = fileParams.get(i);
                        if (para[3] != null) {
                            Logger.logWarn("file is : " + para[0] + " " + para[1] + " " + para[2]);
                            File sourceFile = new File(para[3]);

                            tempFile = File.createTempFile(para[0], ".jpg", null);
                            FileInputStream in = new FileInputStream(sourceFile);
                            FileOutputStream out = new FileOutputStream(tempFile);
                            byte[] buffer = new byte[1024];
                            int count = 0;
                            while ((count = in.read(buffer)) != -1) {
                                out.write(buffer, 0, count);
                            }
                            in.close();
                            out.close();

                            FileBody fileBody = new FileBody(tempFile);
                            reqEntity.addPart(para[0], fileBody);
                        }
                    }

                } catch (Exception e) {
                    Logger.logException(e);
                }

                for (int i = 0; i < fieldParams.size(); i++) {
                    String[] para = fieldParams.get(i);

                    Logger.logWarn("para is : " + para[0] + " value is : " + para[1]);
                    try {
                        // Fields are encoded as UTF-8 so that Chinese names and notes are sent
                        // intact.
                        reqEntity.addPart(para[0], new StringBody(para[1], Charset.forName("utf-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                totalSize = reqEntity.getContentLength();
                request.setEntity(reqEntity);
                try {
                    // FileBody reads its file while execute streams the body, which is why the
                    // temp file is deleted only after this call.
                    response = client.execute(request, httpContext);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    String es = e.toString();

                    // A timeout is reported to the main thread through the handler; other IO
                    // failures only leave the response null.
                    if (es.indexOf("timed out") > 1) {
                        handler.sendEmptyMessage(NETERROR);
                    }
                }
                if (tempFile != null) {
                    tempFile.delete();
                }

                Logger.logWarn("responseCode:" + response);
            }
            return response;
        }

        @Override
        protected final void onPostExecute(HttpResponse result) {

            HttpResponse response = result;
            // Cleared before the reply is examined, so the user can submit again after any
            // outcome, including the error dialogs below.
            submitting = false;
            handler.sendEmptyMessage(DISMISSDIALOG);

            if (requestButNoNetwork) {
                handler.sendEmptyMessage(NETEXCEPTIONDIALOG);
            } else {

                try {

                    int code = response.getStatusLine().getStatusCode();
                    if (code == 200) {
                        // Only the first Set-Cookie header is kept; it replaces the stored token
                        // and is sent with the next request.
                        for (int i = 0; i < response.getAllHeaders().length; i++) {
                            // 取出cookie，生成请求头
                            if (response.getAllHeaders()[i].getName()
                                    .equalsIgnoreCase("Set-Cookie")) {
                                String ckStr = response.getAllHeaders()[i]
                                        .getValue();
                                BaseApplication.instance.userToken = ckStr;
                                break;
                            }
                        }
                        String responseString = EntityUtils.toString(response
                                .getEntity());
                        Logger.logWarn("response is : " + responseString);
                        JSONObject json = new JSONObject(responseString);

                        // Success is decided by the body's respcd, not by the HTTP status; a 200
                        // reply with another code is shown as a failure.
                        if ((json.has("respcd") && json.getString("respcd").equals(
                                ServerEndpoints.successCode))) {
                            handler.sendEmptyMessage(SUCCESSDIALOG);
                        } else {
                            if (json.has("resperr")
                                    && !json.getString("resperr").equals("")) {
                                errorMessage = json.getString("resperr");
                            }
                            handler.sendEmptyMessage(FAILUREDIALOG);
                        }
                    } else {
                        // 打印返回码
                        Logger.logWarn("responseCode:" + code);
                        if (500 == code) {
                            String responseString = EntityUtils.toString(
                                    response.getEntity(), "UTF-8");
                            // Text before the first "{" is cut off only when the brace is past
                            // position 0, e.g. "Error {...}" becomes "{...}"; the result is only
                            // logged.
                            int jsonbegin = responseString.indexOf("{");
                            if (jsonbegin > 0) {
                                responseString = responseString
                                        .substring(jsonbegin);
                            }
                            Logger.logInfo("httpGet:response"
                                    + responseString);

                            handler.sendEmptyMessage(SERVERERROR);
                        } else if (404 == code) {
                            // 404 不弹出提示
                        } else if (404 == code) {

                            handler.sendEmptyMessage(SERVERERROR);

                        } else {
                            // Any other status logs the body and shows the server error dialog.
                            String responseString = EntityUtils.toString(
                                    response.getEntity(), "UTF-8");
                            Logger.logWarn("httpPost:response"
                                    + responseString);

                            handler.sendEmptyMessage(SERVERERROR);
                        }
                        Logger.logWarn("httpPost:response'resCode is "
                                + code);
                    }
                } catch (SocketException e) {
                    String es = e.toString();

                    // Only socket errors whose text contains "timed out" show the network dialog;
                    // others are only logged.
                    if (es.indexOf("timed out") > 1) {
                        handler.sendEmptyMessage(NETERROR);
                    }
                    Logger.logWarn("httpPost:response" + es);
                } catch (SocketTimeoutException e) {
                    Logger.logWarn("httpPost:response" + e.toString());

                    handler.sendEmptyMessage(NETERROR);
                } catch (Exception e) {
                    // Also catches a null response and JSON errors in the reply, so these show the
                    // network exception dialog.
                    Logger.logWarn("httpPost:response" + e.toString());

                    handler.sendEmptyMessage(NETERROR);
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            // The network is checked again because it can drop between submit and the start of the
            // task.
            if (!CommonUtils.isNetworkAvailable(ClientAddFromSuccessResultActivity.this)) {
                if (progressDialog != null && progressDialog.isShowing()) {

                    handler.sendEmptyMessage(DISMISSDIALOG);
                }

                handler.sendEmptyMessage(NETEXCEPTIONDIALOG);
                requestButNoNetwork = true;
            } else {
                requestButNoNetwork = false;
                // The progress dialog is only queued here; it appears once the main looper handles
                // the message, after onPreExecute returns.
                handler.sendEmptyMessage(PROGRESSDIALOG);

                // Built in a local list that shadows the field and is published only when
                // complete.
                ArrayList<String[]> fieldParams = new ArrayList<String[]>();
                fieldParams.add(new String[] {
                        "mobile",
                        mobileInput.getText().toString().trim()
                                .replaceAll(" ", "") });

                fieldParams.add(new String[] { "sex", sex + "" });

                fieldParams.add(new String[] { "name",
                        nameInput.getText().toString() });

                // The birthday field is sent only when the view holds a parseable date.
                if (formatBirthday(birthdayView.getText().toString()) != null) {
                    fieldParams.add(new String[] {
                            "birthday",
                            formatBirthday(birthdayView.getText()
                                    .toString()) });
                }


                String remarks = remarksInput.getText().toString();
                fieldParams.add(new String[] { "note", remarks });

                ClientAddFromSuccessResultActivity.this.fieldParams = fieldParams;

                // file
                ArrayList<String[]> fileParams = new ArrayList<String[]>();
                // The photo entry is always added, even with a null path; doInBackground skips
                // entries whose path is null.
                fileParams.add(new String[] { "photo", "file.jpg",
                        "image/jpeg", avatarPath });

                Logger.logWarn("pic path is: " + avatarPath);

                ClientAddFromSuccessResultActivity.this.fileParams = fileParams;
            }
        }

        @Override
        protected final void onProgressUpdate(Integer... progress) {
            // setMax is never called, so progress values are read against ProgressDialog's default
            // maximum of 100.
            progressDialog.setProgress(progress[0]);
        }
    }

    /**
     * Regroups the mobile number with spaces as the user edits and keeps the cursor near where it
     * was. Its own setText fires it again, and skipNext absorbs that nested call.
     */
    private final class MobileTextWatcher implements TextWatcher {

        /**
         * Starts true, so the first change after the watcher is attached is left alone. After each
         * reformat it is set true, so the call fired by setText only sets it back to false.
         */
        private boolean skipNext = true;
        private int selectionStart;
        private int previousLength;
        private int lengthDelta;
        private int currentLength;
        private boolean endsWithSpace;

        public MobileTextWatcher() {
            super();
        }

        @Override
        public final void onTextChanged(CharSequence s, int start,
                                        int before, int count) {
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start,
                                            int count, int after) {
            // Records the length and cursor before the edit, so afterTextChanged can tell whether
            // text was added or removed.
            previousLength = s.length();
            selectionStart = mobileInput.getSelectionStart();
        }

        @Override
        public final void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }
            String tem = s.toString().replaceAll(" ", "");
            if (!skipNext) {
                if (!s.equals("")) {

                    currentLength = s.length();
                    // Zero or more means text was typed or replaced; less than zero means a
                    // deletion.
                    lengthDelta = currentLength - previousLength;

                    skipNext = true;
                    String sString = s.toString();
                    endsWithSpace = sString.endsWith(" ");
                    String withoutSpace = sString.replaceAll(" ", "");
                    String result = CommonUtils.insertSeparatorAfter3(withoutSpace,
                            " ");

                    mobileInput.setText(result);
                    if (lengthDelta >= 0) {
                        // When grouping made the text longer than what was typed, the cursor moves
                        // one past its old start (3 becomes 4) so it lands after the inserted
                        // separator.
                        if (result.length() > sString.length()) {
                            mobileInput.setSelection(selectionStart + 1);
                        } else {
                            mobileInput.setSelection(selectionStart);
                        }
                    } else {
                        int selection = selectionStart;
                        // When the deleted text ended in a space, the cursor steps back one place,
                        // but not below 0; otherwise it is clamped to between 0 and the
                        // unformatted length.
                        if (endsWithSpace) {
                            selection--;
                            if (selection < 0) {
                                selection = 0;
                            }
                            mobileInput.setSelection(selection);
                        } else {
                            if (selection <= 0) {
                                selection = 0;
                            } else if (selection > sString.length()) {
                                selection = sString.length();
                            }
                            mobileInput.setSelection(selection);
                        }
                    }
                    String phonenum = mobileInput.getText().toString().trim()
                            .replaceAll(" ", "");

                    // Uses the same pattern as submit, so the button's selected state shows
                    // whether submit would accept the number.
                    Pattern mobilep = Pattern.compile("^1[3458]\\d{9}");
                    Matcher mobilem = mobilep.matcher(phonenum);
                    if (!mobilem.matches()) {
                        submitButton.setSelected(false);


                    } else {
                        submitButton.setSelected(true);
                    }
                }
            } else {
                skipNext = false;
            }

        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // After onDestroy, every message is ignored; the method always returns false.
        if (destroyed) {
            return false;
        }
        switch (msg.what) {
            case NETEXCEPTIONDIALOG:
                showDialog(DIALOG_NETWORK);
                break;

            case DISMISSDIALOG:
                // Not dismissed while the activity is finishing.
                if (progressDialog != null && !isFinishing()) {
                    progressDialog.dismiss();
                }
                break;

            case PROGRESSDIALOG:
                // Horizontal so that it can show upload progress, and not cancelable so it cannot
                // be closed during the request.
                progressDialog = new ProgressDialog(this);
                progressDialog
                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage(getResources().getString(
                        R.string.saving));
                progressDialog.setCancelable(false);
                progressDialog.show();
                break;

            case NETERROR:
                showDialog(DIALOG_NET_EXCEPTION);
                break;

            case SERVERERROR:
                showDialog(DIALOG_SERVER_ERROR);
                break;

            case SUCCESSDIALOG:
                showDialog(DIALOG_SUCCESS);
                break;

            case FAILUREDIALOG:
                // Falls back to the timeout text when no server message has been stored.
                if (errorMessage == null) {
                    errorMessage = getString(R.string.server_timeout);
                }
                removeDialog(DIALOG_FAILURE);
                showDialog(DIALOG_FAILURE);
                break;
        }
        return false;
    }

    // for picture
    private void cropImage(Uri uri) {

        // Asks the system crop screen for a square 180×180 image returned as a bitmap in the
        // result extras under "data", not as a file; it comes back under
        // REQUEST_CODE_PHOTO_REQUEST.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, REQUEST_CODE_PHOTO_REQUEST);

    }

    /**
     * Builds the display text " MM 月 dd 日 ", e.g. " 03 月 07 日 ", which parseBirthday reverses. A
     * null date returns an empty string and puts the hint back.
     */
    final public String formatBirthdayText(Calendar bt) {
        String s = "";
        if (bt == null) {
            birthdayView.setHint(birthdayLabel);
        } else {
            Locale loc = Locale.getDefault();
            s = String.format(loc, " %tm 月 %td 日 ", bt, bt);
        }
        return s;
    }

    private String getPathFromUri(Uri uri) {
        String path = "";
        try {
            // Resolves a content URI to its file path through the media DATA column. When there is
            // no row or the value is empty, it shows a toast and returns ""; exceptions are logged
            // and also give "".
            Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA },
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (value != null && !value.equals("")) {
                    path = value;

                } else {
                    ToastUtil.showShortToast(this,
                            getResources().getString(R.string.filepathException));
                }
            } else {
                ToastUtil.showShortToast(this,
                        getResources().getString(R.string.filepathException));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and super is still called for them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PHOTO_REQUEST:

                    // Saving an avatar needs a logged-in user id; without one, only the failure
                    // toast is shown.
                    if (BaseApplication.instance.userInfo.getUserId() != null) {
                        avatarPath = StoragePaths.getPicturesDir() + "avatar.jpg";
                        Bitmap photo = null;
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            if (extras != null && extras.getParcelable("data") != null) {
                                photo = extras.getParcelable("data");

                                FileOutputStream fileOutputStream = null;
                                try {
                                    // The cropped bitmap is written to avatar.jpg in the pictures
                                    // directory, which is the path onPreExecute later uploads.
                                    fileOutputStream = new FileOutputStream(avatarPath);

                                    // Saved as JPEG at quality 100. If compress returns false, the
                                    // stream is closed in the finally below.
                                    if (photo.compress(Bitmap.CompressFormat.JPEG, 100,
                                            fileOutputStream)) {
                                        fileOutputStream.flush();
                                        fileOutputStream.close();

                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (fileOutputStream != null) {
                                        try {
                                            fileOutputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Shows the same in-memory bitmap, so the preview appears even
                                // when writing the file failed.
                                @SuppressWarnings("deprecation")
                                Drawable drawable = new BitmapDrawable(photo);

                                pictureView.setImageDrawable(drawable);
                            } else {
                                ToastUtil.showLongToast(this,
                                        getString(R.string.set_photo_failed));
                            }
                        } else {
                            ToastUtil.showLongToast(this,
                                    getString(R.string.set_photo_failed));
                        }
                    } else {
                        ToastUtil.showLongToast(this,
                                getString(R.string.set_photo_failed));
                    }
                    break;

                case REQUEST_CODE_LOCAL_REQUEST:

                    if (data == null) {
                        // A pick with no data cannot be cropped, so only a toast is shown.
                        ToastUtil.showShortToast(this, "打开文件错误");

                        break;
                    }
                    Uri fileUri = data.getData();
                    String path = getPathFromUri(fileUri);

                    // The path is used only to confirm the pick resolves to a file; an empty path
                    // returns at once, so super.onActivityResult is not called for this result.
                    if (path.equals("")) {
                        return;
                    }
                    // The crop screen gets the original content URI, not the resolved path.
                    cropImage(fileUri);
                    break;
                case REQUEST_CODE_TAKE_PICTURE:
                    // photoPath is set only by takePhoto in this instance of the activity; without
                    // it there is no file to crop.
                    if (photoPath == null) {
                        ToastUtil.showLongToast(this,
                                getString(R.string.set_photo_failed));
                    } else {
                        Uri photUri = Uri.fromFile(new File(photoPath));
                        cropImage(photUri);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
