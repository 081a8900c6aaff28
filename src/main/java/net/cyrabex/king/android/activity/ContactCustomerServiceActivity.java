/*
 * Customer-service contact screen. Each contact method copies a value to the clipboard and then
 * shows a non-cancelable dialog whose buttons go to listener classes. The static helpers openQQ
 * and openWeChat launch the apps and log success or failure to analytics. The Tencent and WeChat
 * API objects live in static fields, are created in onCreate and are set to null in onDestroy.
 */
package net.cyrabex.king.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.ToastUtil;

@SuppressLint("NewApi")
public class ContactCustomerServiceActivity extends BaseActivity {

    private com.tencent.open.d.a_2 qqShareHandler = null;
    private static Tencent qqApi;
    /**
     * Static so that the static openWeChat can reach it. It is null after onDestroy, so calling
     * openWeChat after that throws.
     */
    static IWXAPI weChatApi;

    @SuppressLint("NewApi")
    private void copyToClipboard(String text) {
        // Only API levels above 11 use the content ClipboardManager; level 11 and below take the
        // older text ClipboardManager path.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager cmb = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("text", text));
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
            cmb.setText(text);
        }
    }

    /**
     * Tries the package names in order and launches the first one that has a launch intent. Any
     * exception from the lookup or launch is caught, and the user sees a long toast while
     * OPEN_QQ_FAIL is logged.
     */
    static void openQQ(ContactCustomerServiceActivity activity) {
        AnalyticsHelper.onEvent(activity, "OPEN_QQ");
        ToastUtil.showShortToast(activity, "\u6b63\u5728\u6253\u5f00QQ\uff0c\u8bf7\u7a0d\u7b49\uff01");
        PackageManager packageManager = activity.getPackageManager();
        String[] qqPackages = {"com.tencent.mobileqq", "", "com.tencent.qqlite", "com.tencent.mobileqqi"};
        Intent intent = null;
        try {
            // first installed QQ variant wins
            for (int index = 0; index < qqPackages.length; index++) {
                intent = packageManager.getLaunchIntentForPackage(qqPackages[index]);
                if (intent != null) {
                    break;
                }
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showLongToast(activity,
                    "\u5f00\u542fQQ\u5931\u8d25\uff0c\u8bf7\u60a8\u624b\u52a8\u6253\u5f00\uff01");
            AnalyticsHelper.onEvent(activity, "OPEN_QQ_FAIL");
        }
    }

    static void openWeChat(ContactCustomerServiceActivity activity) {
        AnalyticsHelper.onEvent(activity, "OPEN_WEIXIN");
        ToastUtil.showShortToast(activity, "\u6b63\u5728\u6253\u5f00\u5fae\u4fe1\uff0c\u8bf7\u7a0d\u7b49\uff01");
        // openWXApp returns false when the app could not be opened, which leads to the long toast
        // and OPEN_WEIXIN_FAIL.
        if (!weChatApi.openWXApp()) {
            ToastUtil.showLongToast(activity,
                    "\u5f00\u542f\u5fae\u4fe1\u5931\u8d25\uff0c\u8bf7\u60a8\u624b\u52a8\u6253\u5f00\uff01");
            AnalyticsHelper.onEvent(activity, "OPEN_WEIXIN_FAIL");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_customer_service_activity);
        setupBackButton(getString(R.string.contact_customer_service));
        qqApi = Tencent.createInstance("", this);
        weChatApi = WXAPIFactory.createWXAPI(this, "", false);
    }

    protected void onDestroy() {
        super.onDestroy();
        qqApi = null;
        weChatApi = null;
    }

    protected void onPause() {
        super.onPause();
    }

    public void openQQCustomService(View v) {
        AnalyticsHelper.onEvent(this, "COPY_QQ_NUMBER");
        // AppGlobals.serviceHotline is what lands on the clipboard before the dialog asks whether
        // to open the app.
        String qqNumber = AppGlobals.serviceHotline;
        copyToClipboard(qqNumber);

        new AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(R.string.openQQTip)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new ContactServiceEmptyListener(this))
                .setPositiveButton(R.string.openQQ,
                        new ContactServiceCallbackListener(this))
                .create()
                .show();
    }

    public void openWeChatCustomService(View v) {
        AnalyticsHelper.onEvent(this, "COPY_WEIXIN_NUMBER");
        // AppGlobals.deviceNamePrefix is the value copied here.
        String weChatNumber = AppGlobals.deviceNamePrefix;
        copyToClipboard(weChatNumber);
        new AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(R.string.openWeChatTip)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new ContactServiceNoopListener(this))
                .setPositiveButton(R.string.openWeChat,
                        new ContactServiceRetryListener(this))
                .create()
                .show();
    }
}
