/*
 * Drives one login attempt through messages on handler, the same handler that is passed to
 * initSession and requestLogin. submit validates the inputs, and startLogin either runs
 * initSession or hands a LoginStatusPoller to AsyncExecutor. handleMessage then handles each code:
 * 0 chains to 6, and 6 sends the request with the current tab's phone and password. Code 8 stores
 * the reply and opens QfMainActivity, while codes 2, 3, 5 and 9 end loading with an update prompt
 * or a dialog. loggingIn keeps a second attempt from starting, and serverMap must hold the reply
 * before codes 8 and 9 arrive.
 */
package net.cyrabex.king.android.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.QfMainActivity;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.UserInfo;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.InitCallback;
import net.cyrabex.king.android.util.MapCallback;
import net.cyrabex.king.android.util.ToastUtil;

/**
 * 登录：商户（loginMode 0）或收银员（loginMode 1）用手机号和密码登录。
 * 先等初始化结束（启动页已开始时轮询结果，否则自己初始化），再登录；成功后保存会话并进入主界面。
 */
public class LoginActivity extends BaseActivity implements Handler.Callback {

    /**
     * Created while the activity is constructed, so handleMessage runs on that thread's looper.
     */
    Handler handler = new Handler(this);
    /**
     * Reply of the login request. Code 9, loginError and saveSession read keys such as timeout,
     * resperr, respCode, userID and terminalids from it.
     */
    HashMap<String, Object> serverMap;
    /**
     * Lets handleMessage drop messages that arrive after onDestroy, so they never touch views or
     * dialogs.
     */
    boolean destroyed;
    /**
     * Starts at 0. phoneInput and pwdInput pick the operator fields for any value other than 0.
     */
    int loginMode;
    /**
     * Set by startLogin and cleared only by stopLoading. submit and retryLogin start nothing while
     * it is true, so a double tap sends a single request.
     */
    boolean loggingIn;
    /**
     * When true, startLogin polls for the result even if BaseApplication.initResult is still null,
     * instead of calling initSession.
     */
    private boolean fromInit;

    private EditText accountInput;
    private EditText passwordInput;
    private EditText operatorPhoneInput;
    private EditText operatorPasswordInput;
    private TextView loginButton;

    /**
     * Both callbacks are made once per activity and reused by every initSession and requestLogin
     * call.
     */
    private final InitCallback initCallback = new LoginUpdateCallback(this);
    private final MapCallback loginCallback = new LoginMessageCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        setupBackButton(getString(R.string.login));
        fromInit = getIntent().getBooleanExtra("fromInit", false);
        // 退出登录后到这里：不再用保存的密码秒登
        if (getIntent().getBooleanExtra("fromExit", false)) {
            BaseApplication.sessionStore.putValue("pwd", "");
        }

        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);
        operatorPhoneInput = (EditText) findViewById(R.id.et_operator_phone);
        operatorPasswordInput = (EditText) findViewById(R.id.et_operator_password);
        loginButton = (TextView) findViewById(R.id.btn_login);

        String account = BaseApplication.sessionStore.getUserAccount();
        // The stored value "0" is treated as no saved account, which leaves the field empty.
        if (!account.equals("0")) {
            accountInput.setText(account);
        }
        accountInput.addTextChangedListener(new LoginCheckWatcher(this));
        passwordInput.addTextChangedListener(new LoginCheckWatcherAlt(this));
        operatorPhoneInput.addTextChangedListener(new LoginPhoneWatcher(this));
        operatorPasswordInput.addTextChangedListener(new LoginPasswordWatcher(this));

        findViewById(R.id.tv_tab_merchant).setOnClickListener(new LoginTabZeroClickListener(this));
        findViewById(R.id.tv_tab_operator).setOnClickListener(new LoginTabOneClickListener(this));
        findViewById(R.id.tv_forget_pwd).setOnClickListener(new ForgetPwdClickListener(this));
        findViewById(R.id.tv_contact).setOnClickListener(new ShowDialogClickListener(this));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // loginMode is still 0 here, so the merchant fields show first and the button state
        // reflects the prefilled account.
        switchLoginMode(loginMode);
    }

    /** 切换商户/收银员登录 */
    final void switchLoginMode(int mode) {
        // Only mode 0 or 1 makes a layout visible. Each tab is marked selected to match the
        // visible layout.
        findViewById(R.id.layout_merchant).setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_operator).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_tab_merchant).setSelected(mode == 0);
        findViewById(R.id.tv_tab_operator).setSelected(mode == 1);
        if (mode == 0) {
            updateMerchantLoginState();
        } else {
            updateOperaterLoginState();
        }
    }

    final void updateMerchantLoginState() {
        // The selected state only marks the button as ready when both fields are non-empty. It
        // does not stop clicks, so submit checks the fields again.
        loginButton.setSelected(accountInput.length() > 0 && passwordInput.length() > 0);
    }

    final void updateOperaterLoginState() {
        loginButton.setSelected(operatorPhoneInput.length() > 0 && operatorPasswordInput.length() > 0);
    }

    /**
     * Both helpers read loginMode when they are called, so submit, the code 6 request and
     * saveSession use whichever tab is current at that moment.
     */
    private EditText phoneInput() {
        return loginMode == 0 ? accountInput : operatorPhoneInput;
    }

    private EditText pwdInput() {
        return loginMode == 0 ? passwordInput : operatorPasswordInput;
    }

    /** 检查输入，通过后登录 */
    final void submit() {
        String phone = phoneInput().getText().toString().trim();
        String password = pwdInput().getText().toString().trim();
        // Checks run in order and stop at the first failure. Example: a valid phone with a
        // password of only spaces trims to "" and shows login_password_empty without checking the
        // network.
        if (phone.equals("")) {
            ToastUtil.showShortToast(this, getString(R.string.phonenumbernotnull));
        } else if (!CommonUtils.isMobileNumber(phone)) {
            ToastUtil.showShortToast(this, getString(R.string.phoneNumberError));
        } else if (password.equals("")) {
            ToastUtil.showShortToast(this, getString(R.string.login_password_empty));
        } else if (!CommonUtils.isNetworkAvailable(this)) {
            showDialog(1);
        } else if (!loggingIn) {
            startLogin();
        }
    }

    /** 初始化结束后（消息 6）发登录请求 */
    private void startLogin() {
        // The flag is set before any asynchronous work starts, so a tap arriving during
        // initSession cannot start a second attempt.
        loggingIn = true;
        CommonUtils.showProgressDialog(this, getString(R.string.login_loading));
        // Example: initResult null and fromInit false runs initSession. If initResult is already
        // set, or fromInit is true, LoginStatusPoller runs on AsyncExecutor instead.
        if (BaseApplication.initResult == null && !fromInit) {
            BaseApplication.instance.initSession(this, initCallback, handler);
        } else {
            AsyncExecutor.submit2(new LoginStatusPoller(this));
        }
    }

    /**
     * Skips submit's input checks and reuses whatever the fields hold now. It still respects the
     * loggingIn guard.
     */
    final void retryLogin() {
        if (!loggingIn) {
            startLogin();
        }
    }

    /**
     * Clears the guard before closing the progress dialog, so a retry from a dialog button can
     * start a new attempt.
     */
    private void stopLoading() {
        loggingIn = false;
        CommonUtils.dismissDialog(CommonUtils.progressDialog);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (destroyed) {
            return false;
        }
        switch (msg.what) {
            // Code 0 does not send the request itself. It queues code 6, so the request goes out
            // on a later pass of the message loop.
            case 0:
                handler.sendEmptyMessage(6);
                break;
            case 2:
                stopLoading();
                // BaseApplication.initResult must be non-null by the time code 2 is handled,
                // because its update URL and news are read here.
                BaseApplication.instance.showUpdateDialog(this, BaseApplication.initResult.getUpdateUrl(),
                        BaseApplication.initResult.getNews(), true);
                break;
            case 3:
                stopLoading();
                showDialog(4);
                break;
            case 6:
                // The fields are read again at send time, so a value edited after submit is the
                // one that gets sent.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userName", phoneInput().getText().toString().trim());
                params.put("password", pwdInput().getText().toString().trim());
                BaseApplication.instance.requestLogin(this, handler, params, loginCallback);
                break;
            case 7:
                // Code 7 calls initSession again and leaves loggingIn and the progress dialog as
                // they are.
                BaseApplication.instance.initSession(this, initCallback, handler);
                break;
            case 8:
                stopLoading();
                // saveSession runs before finishAllActivities and the start of QfMainActivity, so
                // the stored session and globals are in place when the main screen opens.
                saveSession();
                BaseApplication.instance.finishAllActivities();
                startActivity(new Intent(this, QfMainActivity.class));
                break;
            case 5:
                stopLoading();
                showDialog(6);
                break;
            case 9:
                stopLoading();
                // A missing timeout key counts as false. Example: {timeout=true} shows dialog 4
                // with retry, while a reply with only resperr shows dialog 3.
                if (serverMap.get("timeout") != null && (Boolean) serverMap.get("timeout")) {
                    showDialog(4);
                } else {
                    // removeDialog drops the cached dialog 3, so onCreateDialog builds it again
                    // with the current loginError text instead of the first one shown.
                    removeDialog(3);
                    showDialog(3);
                }
                break;
            case 20:
                // Code 20 only shows a toast. The progress dialog and loggingIn stay as they are.
                ToastUtil.showShortToast(this, getString(R.string.network_slowly));
                break;
            default:
                break;
        }
        return false;
    }

    /** 保存会话：下次启动时用保存的账号和 qf_token 秒登 */
    private void saveSession() {
        // Must run while the fields still hold the login values. userID, userCode, card and
        // brchbank_code are cast without a null check, while groupid and mchntnm fall back to "".
        String account = phoneInput().getText().toString().trim();
        String password = pwdInput().getText().toString().trim();
        String userId = (String) serverMap.get("userID");
        String groupId = serverMap.get("groupid") != null ? (String) serverMap.get("groupid") : "";

        BaseApplication.resetGlobalState();
        UserInfo userInfo = BaseApplication.instance.userInfo;
        userInfo.setTestAccount(false);
        userInfo.setUserId(userId);
        userInfo.setUserAccount(account);
        userInfo.setPassword(password);
        userInfo.setUserCode((String) serverMap.get("userCode"));
        userInfo.setGroupId(groupId);
        userInfo.setMerchantName(serverMap.get("mchntnm") != null ? (String) serverMap.get("mchntnm") : "");
        userInfo.setBankCard((String) serverMap.get("card"));
        userInfo.setBranchCode((String) serverMap.get("brchbank_code"));

        BaseApplication.sessionStore.putValue("userAccount", account);
        BaseApplication.sessionStore.putValue("userID", userId);
        // Only the MD5 of the password goes to sessionStore. userInfo keeps the plain value in
        // memory.
        BaseApplication.sessionStore.putValue("pwd", CommonUtils.md5(password));
        BaseApplication.sessionStore.putValue("groupid", groupId);
        BaseApplication.sessionStore.putValue("usercd", userInfo.getUserCode());
        // If the reply has no qf_token, the token stored earlier is left unchanged.
        if (serverMap.get("qf_token") != null) {
            BaseApplication.sessionStore.putValue("qf_token", (String) serverMap.get("qf_token"));
        }
        BaseApplication.joinTime = (String) serverMap.get("date_joined");
        BaseApplication.savedHistory = (ArrayList<HashMap<String, String>>) serverMap.get("opuids");
        // 已绑定的终端号："[id1,id2]" 或 "id1,id2"
        BaseApplication.terminalIds = (String) serverMap.get("terminalids");
        // Reset first, so an account with no terminals does not keep the previous account's array.
        BaseApplication.terminalIdArray = null;
        if (BaseApplication.terminalIds != null && !BaseApplication.terminalIds.equals("")
                && !BaseApplication.terminalIds.equals("null")) {
            // Example: "[\"A1\",\"B2\"]" loses its brackets and quotes to become "A1,B2", which
            // splits into {"A1","B2"}. null, "" or "null" leave the array null.
            BaseApplication.terminalIdArray = BaseApplication.terminalIds.replace("[", "").replace("]", "")
                    .replace("\"", "").split(",");
        }
        BaseApplication.loginRequired = false;
    }

    /**
     * Uses the server's resperr text. If it is null or empty, the message comes from getCacheValue
     * looked up by respCode.
     */
    private String loginError() {
        String error = (String) serverMap.get("resperr");
        if (error == null || error.equals("")) {
            error = BaseApplication.instance.getCacheValue((String) serverMap.get("respCode"));
        }
        return error;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 3:
                // The framework caches this dialog after it is first built, which is why code 9
                // removes it before showing it again.
                return new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(loginError())
                        .setPositiveButton(R.string.ok, new LoginDialogConfirmListener(this)).create();
            case 4:
                return new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.cannotConnectServer)
                        .setPositiveButton(R.string.retry, new LoginDialogRetryListener(this))
                        .setNegativeButton(R.string.cancel, new LoginDialogCancelListener(this)).create();
            case 5:
                return new AlertDialog.Builder(this).setTitle(R.string.tip)
                        .setMessage(getString(R.string.dia_qf_phone, getString(R.string.qf_phone)))
                        .setNeutralButton(R.string.i_know_it, new LoginDialogNeutralListener(this)).create();
            // Dialog 6 is shown for code 5. Its text comes from the cache key usercd_default.
            case 6:
                return new AlertDialog.Builder(this).setTitle(R.string.tip)
                        .setMessage(BaseApplication.instance.getCacheValue("usercd_default"))
                        .setPositiveButton(R.string.ok, new LoginDialogConfirmListener(this)).create();
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so any message handled afterwards returns at once.
        destroyed = true;
        super.onDestroy();
    }
}
