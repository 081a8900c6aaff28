/*
 * Builds the settings screen: the version label, rows for help, agreement, recommendation,
 * microblog, guide and password change, two messaging share platforms, and an error-log upload.
 * startLogUpload shows dialog 1 when there is no network; otherwise it hands the work to a
 * background runnable. logJson is filled by buildLogJson and read by UploadMessageHandler case 1,
 * which sends it through LogUploadRequest with UploadResultHandler as the reply target. The
 * uploadingLog flag is set when a request is sent and cleared when the reply arrives, so only one
 * upload is pending at a time. Both handlers are WeakHandlers bound to this activity.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;

import java.util.ArrayList;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.LogUploadRequest;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.WeakHandler;
import net.cyrabex.king.android.beans.QfLogModel;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.LogManager;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreSetActivity extends BaseActivity implements com.tencent.mm.sdk.openapi.e {

    private com.tencent.mm.sdk.openapi.d wxApi;

    /**
     * Created in onCreate and used again in onActivityResult to forward sign-on results to its SSO
     * handler.
     */
    UMSocialService socialService;
    UploadMessageHandler messageHandler;
    private UploadResultHandler resultHandler;
    /**
     * True from the moment UploadMessageHandler sends a request until UploadResultHandler receives
     * the reply. While it is true, further send requests are ignored.
     */
    private boolean uploadingLog;
    /**
     * Replaced as a whole on each build rather than appended to, and serialized by message 1 of
     * UploadMessageHandler.
     */
    JSONArray logJson;

    // Converts the stored log entries into the JSON array that gets uploaded
    static void buildLogJson(MoreSetActivity moreSetAcitity, ArrayList list) {
        // A new array on every call, so entries from an earlier build never carry over.
        moreSetAcitity.logJson = new JSONArray();
        for (int index = 0; index < list.size(); index++) {
            // Every list element must be a QfLogModel. This cast sits outside the try below, so a
            // wrong type throws ClassCastException and ends the loop.
            QfLogModel model = (QfLogModel) list.get(index);
            String appver = model.getAppver();
            String message = model.getMessage();
            String networkType = model.getNetworkType();
            String osver = model.getOsver();
            String timeStamp = model.getTimeStamp();
            String userId = model.getUserId();
            JSONObject object = new JSONObject();
            // If a put fails, only that entry is skipped; entries already added stay in logJson.
            try {
                object.put("appver", appver);
                object.put("message", message);
                object.put("networktype", networkType);
                object.put("", "android");
                object.put("osver", osver);
                object.put("timestamp", timeStamp);
                object.put("uid", userId);
                moreSetAcitity.logJson.put(object);
            } catch (Exception e) {
            }
        }
    }

    static void startLogUpload(MoreSetActivity moreSetAcitity) {
        // With no network, no work is started and dialog id 1 is shown, the same dialog that
        // message 2 shows.
        if (!CommonUtils.isNetworkAvailable(moreSetAcitity)) {
            moreSetAcitity.showDialog(1);
        } else {
            AsyncExecutor.submit2(new MoreSetLogUploadRunnable(moreSetAcitity));
        }
    }

    @Override
    public final void a(com.tencent.mm.sdk.openapi.b resp) {
        String result = "";
        switch (resp.a) {
        case 0:
            result = "";
            break;
        case -2:
            result = "";
            break;
        case -4:
            result = "";
            break;
        default:
            result = "";
            break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

    /**
     * Handles the reply to LogUploadRequest. It always clears uploadingLog and dismisses the
     * shared progress dialog before looking at the result, so neither is left over after a
     * failure.
     */
    private static final class UploadResultHandler extends
            WeakHandler {
        public UploadResultHandler(MoreSetActivity obj) {
            super(obj);
        }
        @Override
        public final void onMessage(Message msg, Object obj) {
            MoreSetActivity moreSetAcitity = (MoreSetActivity) obj;
            moreSetAcitity.uploadingLog = false;
            if (CommonUtils.progressDialog != null) {
                CommonUtils.progressDialog.dismiss();
            }
            Bundle bundle = msg.getData();
            switch (msg.what) {
            // Only what 1 with a json_return key counts as success: it queues message 4 for the
            // success toast and calls LogManager.uploadLogs. A what 1 reply without that key gives
            // no toast at all.
            case 1:
                if (bundle != null
                        && bundle.containsKey("json_return")) {
                    moreSetAcitity.messageHandler
                            .sendEmptyMessage(4);
                    LogManager.getInstance(
                            moreSetAcitity.getApplication())
                            .uploadLogs();
                }
                break;
            // Any other what is treated as a failure and reported through message 3.
            default:
                moreSetAcitity.messageHandler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Runs the on-screen steps of the upload, keyed by what: 1 sends, 2 shows the no-network
     * dialog, 3 shows the failure toast, 4 the success toast, and 5 the no-logs toast.
     */
    static final class UploadMessageHandler extends WeakHandler {

        public UploadMessageHandler(MoreSetActivity obj) {
            super(obj);
        }
        @Override
        public final void onMessage(Message msg, Object obj) {
            MoreSetActivity moreSetAcitity = (MoreSetActivity) obj;
            switch (msg.what) {
            case 1:
                // A second message 1 while a request is pending is ignored, so the same log is not
                // sent twice.
                if (!moreSetAcitity.uploadingLog) {
                    moreSetAcitity.uploadingLog = true;
                    CommonUtils
                            .showProgressDialog(moreSetAcitity, moreSetAcitity
                                    .getString(R.string.is_uploading_log));
                    LogUploadRequest logUploadRequest = new LogUploadRequest();
                    Bundle bundle = new Bundle();
                    // logJson must already have been built by buildLogJson; if it is still null,
                    // this line throws.
                    String logStr = moreSetAcitity.logJson.toString();
                    bundle.putString("json", logStr);
                    Logger.logDebug("json : "
                            + moreSetAcitity.logJson.toString());
                    // The reply goes to resultHandler, which is what clears uploadingLog again.
                    logUploadRequest.execute(bundle,
                            moreSetAcitity.resultHandler);
                }
                break;
            case 2:
                moreSetAcitity.showDialog(1);
                break;
            case 3:
                Logger.logWarn("handleMessage--Fail");
                ToastUtil.showLongToast(moreSetAcitity, moreSetAcitity
                        .getString(R.string.uploading_log_failed));
                break;
            case 4:
                ToastUtil.showLongToast(moreSetAcitity, moreSetAcitity
                        .getString(R.string.uploading_log_success));
                break;
            case 5:
                ToastUtil.showLongToast(moreSetAcitity, moreSetAcitity
                        .getString(R.string.no_upload_log));
                break;
            default:
                break;
            }
        }
    }

    /**
     * Only request code 64132 is forwarded to the share service's SSO handler. Other codes, or a
     * missing handler, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = socialService.getConfig()
                .getSinaSsoHandler();
        if (ssoHandler != null) {
            if (requestCode == 64132) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // requestFeature must run before setContentView; Android throws if a feature is requested
        // after content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v2_main_help);
        // Both handlers are created before any click listener is attached, so they already exist
        // when a tap starts an upload.
        messageHandler = new UploadMessageHandler(MoreSetActivity.this);
        resultHandler = new UploadResultHandler(MoreSetActivity.this);
        setupBackButton(getString(R.string.text_more_setting));

        // initialize the api
        this.wxApi = com.tencent.mm.sdk.openapi.i.a(this, "");
        wxApi.a("");
        wxApi.a(getIntent(), this);

        // 配置需要分享的相关平台
        socialService = UMServiceFactory
                .getUMSocialService("", RequestType.SOCIAL);
        // 设置微信AppId和分享链接
        UMWXHandler.WX_APPID = "";
        // A static field, so the share link taken from AppGlobals.shareUrl applies to every
        // handler instance.
        UMWXHandler.CONTENT_URL = AppGlobals.shareUrl;
        UMWXHandler wxHandler = UMServiceFactory.getUMWXHandler(this);
        // Two custom platforms are registered. The boolean is false for the friends entry and true
        // for the circle entry, and each entry gets its own title listener.
        wxHandler
                .addWXCustomPlatform(
                        socialService,
                        getString(R.string.weichat_friends),
                        R.drawable.umeng_socialize_wechat,
                        false,
                        new MoreSetWechatTitleListener(MoreSetActivity.this));
        wxHandler.addWXCustomPlatform(
                socialService,
                getString(R.string.weichat_circle),
                R.drawable.umeng_socialize_wxcircle,
                true,
                new MoreSetPlatformTitleListener(MoreSetActivity.this));

        ((TextView) findViewById(R.id.tv_title))
                .setText(getString(R.string.more_setting));
        findViewById(R.id.btn_back).setOnClickListener(
                new MoreSetCloseListener(this));

        TextView versionTextView = (TextView) findViewById(R.id.tv_version);
        // A missing string or package name only prints a stack trace and leaves the version label
        // without its text.
        try {
            versionTextView.setText(getResources().getString(
                    R.string.version)
                    + getPackageManager().getPackageInfo(
                            getPackageName(), 0).versionName);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 帮助与反馈
        findViewById(R.id.linear_frq).setOnClickListener(
                new MoreSetHelpClickListener(this));

        findViewById(R.id.linear_user_protocol).setOnClickListener(
                new MoreSetAgreementClickListener(this));

        findViewById(R.id.linear_recommond).setOnClickListener(
                new MoreSetRecommendClickListener(this));

        // 微博认证
        findViewById(R.id.linear_weibo).setOnClickListener(
                new MoreSetWeiboClickListener(this));

        // 使用简介
        findViewById(R.id.layout_guide).setOnClickListener(
                new MoreSetProductBriefClickListener(MoreSetActivity.this));

        findViewById(R.id.layout_changepwd).setOnClickListener(
                new MoreSetChangePwdClickListener(MoreSetActivity.this));
        // Test accounts cannot change the password: both the row and its divider are hidden. The
        // listener stays attached, but a GONE view cannot be tapped.
        if (BaseApplication.instance.userInfo.isTestAccount()) {
            findViewById(R.id.layout_changepwd).setVisibility(View.GONE);
            findViewById(R.id.view_changepwd_line).setVisibility(View.GONE);
        }

        View clearCacheView = findViewById(R.id.linear_upload_error_log);
        // Taps on the error-log upload row are handled by MoreSetClearCacheListener.
        clearCacheView.setOnClickListener(new MoreSetClearCacheListener(this));

    }

}
