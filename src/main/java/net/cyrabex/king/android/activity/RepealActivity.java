/*
 * Asks the user to re-enter their password before a trade is repealed, then opens the repeal
 * screen that fits the trade's business code. onCreate reads the code and trade type from
 * BaseApplication.tradeInfo and wires the input, button and forget-password listeners.
 * submitPassword sends a login request whose reply goes to responseHandler and resultListener. The
 * static helpers take the activity as an argument and are package-visible, so those listener and
 * handler classes can call them. Shared state lives in BaseApplication static fields (terminalIds,
 * terminalIdArray, repealPayMode, startTime), and the submitting flag keeps more than one login
 * request from running at a time.
 */
package net.cyrabex.king.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;


import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ShakeAnimations;
import net.cyrabex.king.android.function.alipay.AlipayRepealProcessActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.MapCallback;
import net.cyrabex.king.android.util.DeviceChecker;
import net.cyrabex.king.android.util.ToastUtil;

public class RepealActivity extends BaseActivity {

    EditText passwordInput;
    ProgressBar loadingBar;
    TextView nextButton;
    /**
     * Trade type copied from tradeInfo in onCreate and passed on as the "type" extra to
     * ReaderActivity.
     */
    int repealType;
    /**
     * Business code from tradeInfo; it picks the route in startRepeal and whether submitPassword
     * sets repealPayMode.
     */
    String busicd;

    /**
     * Dialog ids handled by onCreateDialog; ids 1, 7 and 8 are used there as plain literals.
     */
    private final int connectReaderDialogId = 3;

    private final int userCodeDialogId = 4;
    
    private final int spareDialogId = 6;

    /**
     * Set true when a login request starts so that repeated taps or keys send only one;
     * resetSubmitting clears it.
     */
    boolean submitting = false;

    @SuppressLint("HandlerLeak")
    Handler responseHandler = new RepealHandler(this);

    /**
     * Read by dialog 1 for "respCode", so it must be non-null before showDialog(1) is called.
     */
    public HashMap<String, Object> responseMap;
    MapCallback resultListener = new RepealCallback(this);

    // Reads the bound terminal ids ("[id1,id2,...]") from a server response
    static void parseTerminalIds(HashMap map) {
        if (map.get("terminalids") != null) {
            BaseApplication.terminalIds = (String) map.get("terminalids");
        } else {
            BaseApplication.terminalIds = null;
            BaseApplication.terminalIdArray = null;
        }
        // If the key is missing, both fields are already null here. A "null" or empty string keeps
        // terminalIds but clears the array. Otherwise brackets and quotes are stripped and the
        // rest is split on commas, e.g. ["a","b"] gives {a, b}.
        if (BaseApplication.terminalIds != null) {
            String terminalIds = BaseApplication.terminalIds;
            if (!terminalIds.equals("null") && !terminalIds.equals("")) {
                BaseApplication.terminalIdArray = terminalIds.replace("[", "").replace("]", "").replace("\"", "").split(",");
            } else {
                BaseApplication.terminalIdArray = null;
            }
        }
    }

    /**
     * Stores the MD5 of the trimmed password under "pwd", but only when the session has a
     * non-empty account.
     */
    static void savePassword(RepealActivity activity) {
        String account = BaseApplication.sessionStore.getUserAccount();
        String password = activity.passwordInput.getText().toString().trim();
        if (account != null && !account.equals("")) {
            BaseApplication.sessionStore.putValue("pwd", CommonUtils.md5(password));
        }
    }

    // Opens the repeal flow matching the trade's business code
    static void startRepeal(RepealActivity activity) {
        // Test accounts are refused with a toast for the five codes 800101, 800102, 800201, 800207
        // and 800208; any other code takes the card-reader path below.
        if (BaseApplication.instance.userInfo.isTestAccount()) {
            if (!activity.busicd.equals("800201") && !activity.busicd.equals("800101") && !activity.busicd.equals("800102")
                    && !activity.busicd.equals("800208") && !activity.busicd.equals("800207")) {
                // User code "1" shows dialog 8. Otherwise, if terminal ids are known and none has
                // a bonded device, dialog 7 is shown; a null id array skips that check. Only after
                // both checks does ReaderActivity open and this screen finish.
                if (BaseApplication.instance.userInfo.getUserCode() != null && BaseApplication.instance.userInfo.getUserCode().equals("1")) {
                    AnalyticsHelper.onEvent(activity, "HAVE_NO_QPOS");
                    activity.showDialog(8);
                } else if (BaseApplication.terminalIdArray != null && !DeviceChecker.hasBondedDevice(BaseApplication.terminalIdArray)) {
                    activity.showDialog(7);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, ReaderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", activity.repealType);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                ToastUtil.showShortToast(activity, activity.getString(R.string.testaccount_not_support_repeal));
            }
        } else if (!activity.busicd.equals("800101") && !activity.busicd.equals("800102")) {
            if (!activity.busicd.equals("800201") && !activity.busicd.equals("800208") && !activity.busicd.equals("800207")) {
                if (BaseApplication.instance.userInfo.getUserCode() != null && BaseApplication.instance.userInfo.getUserCode().equals("1")) {
                    AnalyticsHelper.onEvent(activity, "HAVE_NO_QPOS");
                    activity.showDialog(8);
                } else if (BaseApplication.terminalIdArray != null && !DeviceChecker.hasBondedDevice(BaseApplication.terminalIdArray)) {
                    activity.showDialog(7);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, ReaderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", activity.repealType);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("payType", 2);
                intent.setClass(activity, AlipayRepealProcessActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("payType", 1);
            intent.setClass(activity, AlipayRepealProcessActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Clears the in-flight flag so the next submit can send again; it always returns false.
     */
    static boolean resetSubmitting(RepealActivity activity) {
        activity.submitting = false;
        return false;
    }

    /**
     * An empty trimmed password shakes the input and sends nothing. While a request is in flight,
     * further calls do nothing.
     */
    static void submitPassword(RepealActivity activity) {
        String password = activity.passwordInput.getText().toString().trim();
        if (password.length() != 0) {
            if (!activity.submitting) {
                activity.submitting = true;
                // For the five codes that use the payType screens, repealPayMode becomes 1; for
                // other codes it keeps whatever value it already had.
                if (activity.busicd.equals("800101") || activity.busicd.equals("800102") || activity.busicd.equals("800201")
                        || activity.busicd.equals("800208") || activity.busicd.equals("800207")) {
                    BaseApplication.repealPayMode = 1;
                }
                activity.loadingBar.setVisibility(View.VISIBLE);
                activity.nextButton.setText(activity.getString(R.string.check_loading));
                HashMap<String, String> params = new HashMap<>();
                params.put("userName", BaseApplication.instance.userInfo.getUserAccount());
                params.put("password", password);
                BaseApplication.instance.requestLogin(activity, activity.responseHandler, params, activity.resultListener);
            }
        } else {
            ShakeAnimations.applyShake(activity, activity.passwordInput);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_repeal);
        // Without trade info the screen closes at once and no view field is set, so the helpers
        // must not run in that case.
        if (BaseApplication.tradeInfo == null) {
            finish();
        } else {
            setupBackButton(getString(R.string.repeal_check_title));
            loadingBar = (ProgressBar) findViewById(R.id.pg_loading_account);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The loading bar is made 10 pixels wider than the screen's pixel width.
            int actualWidth = dm.widthPixels + 10;
            ViewGroup.LayoutParams params = loadingBar.getLayoutParams();
            params.width = actualWidth;
            loadingBar.setLayoutParams(params);

            passwordInput = (EditText) findViewById(R.id.et_password);
            passwordInput.setOnKeyListener(keyListener);

            nextButton = (TextView) findViewById(R.id.btn_next);
            nextButton.setOnClickListener(new RepealSubmitClickListener(this));
            
            findViewById(R.id.ll_forget_pwd).setVisibility(View.VISIBLE);
            TextView tvForgetPwd = (TextView)findViewById(R.id.tv_forget_pwd);
            tvForgetPwd.setOnClickListener(new RepealForgetPwdClickListener(this));
            
            busicd = BaseApplication.tradeInfo.getBusicd();
            Logger.logWarn("busicdString:" + busicd);

            // Records the moment this screen was set up in the shared start time.
            BaseApplication.startTime = System.currentTimeMillis();

            repealType = BaseApplication.tradeInfo.getType();

        }
    }

    /**
     * Field initializers run before onCreate, so this listener already exists when it is attached
     * to the password input.
     */
    private View.OnKeyListener keyListener = new RepealKeyListener(this);

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        // These are managed dialogs: Android calls onCreateDialog once per id and reuses the
        // result on later showDialog calls.
        case connectReaderDialogId:
            return new AlertDialog.Builder(this).setMessage(R.string.connect_reader)
                    .setOnCancelListener(new RepealCancelListener(this)).create();
        // The message comes from the cached value "usercd_default". The dialog cannot be cancelled
        // and only has an OK button.
        case userCodeDialogId:
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.tip)
                    .setMessage(BaseApplication.instance.getCacheValue("usercd_default"))
                    .setCancelable(false).setPositiveButton(R.string.ok, new RepealLoginClickListener(this)).create();

        case 7:
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.no_bonded_device)
                    .setPositiveButton(R.string.ok, new RepealFinishClickListener(this)).setCancelable(false)
                    .create();
        case 8:
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.easy_register_user_tip)
                    .setMessage(R.string.easy_register_user_reminder)
                    .setCancelable(false)
                    .setPositiveButton(R.string.easy_register_user, new RepealApplyClickListener(this))
                    .setNegativeButton(R.string.later, new RepealIgnoreListener(this)).create();

        // The message is fixed when the dialog is first built. A present respCode is looked up in
        // the app's cache, and a missing one shows the timeout text. Because the dialog is reused,
        // later responses keep the first message.
        case 1:
            String showmsg;
            if (responseMap.get("respCode") != null) {
                String respCode = (String) responseMap.get("respCode");
                showmsg = BaseApplication.instance.getCacheValue(respCode);
            } else {
                showmsg = this.getString(R.string.server_timeout);
            }
            return new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(showmsg)
                    .setPositiveButton(R.string.ok, new RepealDismissListener(this)).create();
        default:
            return null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
