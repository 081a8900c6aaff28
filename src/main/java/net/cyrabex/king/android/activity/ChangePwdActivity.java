/*
 * Checks the three fields in submit, then runs a ChangePwdRequestRunnable on AsyncExecutor.
 * handleMessage handles the messages posted to handler. Message 1 clears the saved password and
 * shows a success dialog that cannot be dismissed and offers to log in again. Message 2 shows an
 * error built from responseMap. submitting blocks a second request until a message arrives, and
 * responseMap must be filled before message 2 is handled.
 */
package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.ToastUtil;

/**
 * 修改登录密码：原密码、新密码和确认密码；成功后要求重新登录.
 */
public class ChangePwdActivity extends BaseActivity implements Handler.Callback {

    boolean fromIndex;
    /**
     * Set when a request starts and cleared by any message handled in handleMessage.
     */
    boolean submitting;
    /**
     * Dialog 4 reads resperr, timeout and respCode from it. timeout is unboxed directly, so the
     * key has to be present.
     */
    public HashMap<String, Object> responseMap;
    Handler handler = new Handler(this);

    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;

    // 检查输入，通过后在后台提交
    static void submit(ChangePwdActivity activity) {
        String oldPwd = activity.oldPwdInput.getText().toString().trim();
        String newPwd = activity.newPwdInput.getText().toString().trim();
        String confirmPwd = activity.confirmPwdInput.getText().toString().trim();
        // Fields are trimmed, so spaces alone count as empty. Example: new "abc" with confirm
        // "abd" shows change_pwd_mismatch and sends nothing.
        if (oldPwd.equals("") || newPwd.equals("") || confirmPwd.equals("")) {
            ToastUtil.showShortToast(activity, activity.getString(R.string.login_password_empty));
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtil.showShortToast(activity, activity.getString(R.string.change_pwd_mismatch));
        } else if (!CommonUtils.isNetworkAvailable(activity)) {
            activity.showDialog(1);
        } else if (!activity.submitting) {
            activity.submitting = true;
            CommonUtils.showProgressDialog(activity, activity.getString(R.string.change_pwd_title));
            // Only the old and new passwords go to the runnable. The confirmation has already been
            // checked as equal.
            AsyncExecutor.submit2(new ChangePwdRequestRunnable(activity, oldPwd, newPwd));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pwd_activity);
        fromIndex = getIntent().getBooleanExtra("fromIndex", false);
        setupBackButton(getString(R.string.change_pwd_title));
        findViewById(R.id.btn_back).setOnClickListener(new ChangePwdFinishListener(this));
        oldPwdInput = (EditText) findViewById(R.id.et_old_pwd);
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.et_confirm_pwd);
        findViewById(R.id.btn_submit).setOnClickListener(new ChangePwdSubmitListener(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any message ends the submission, even codes other than 1 and 2, which only reset the
        // guard and close the progress dialog.
        submitting = false;
        CommonUtils.dismissDialog(CommonUtils.progressDialog);
        if (msg.what == 1) {
            // 密码已改，保存的密码失效，下次启动不再秒登
            BaseApplication.sessionStore.putValue("pwd", "");
            showDialog(3);
        } else if (msg.what == 2) {
            // Removing first makes onCreateDialog rebuild dialog 4 from the current responseMap
            // instead of reusing an old message.
            removeDialog(4);
            showDialog(4);
        }
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 3:
                return new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.change_pwd_success)
                        .setCancelable(false).setPositiveButton(R.string.relogin, new ChangePwdLogoutListener(this))
                        .create();
            case 4:
                String error = (String) responseMap.get("resperr");
                // A timeout overrides any resperr. Example: {timeout=false, resperr=""} falls back
                // to getCacheValue for respCode.
                if ((Boolean) responseMap.get("timeout")) {
                    error = getString(R.string.cannotConnectServer);
                } else if (error == null || error.equals("")) {
                    error = BaseApplication.instance.getCacheValue((String) responseMap.get("respCode"));
                }
                return new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(error)
                        .setPositiveButton(R.string.ok, new ChangePwdDialogNoOpListener(this)).create();
            default:
                return super.onCreateDialog(id);
        }
    }
}
