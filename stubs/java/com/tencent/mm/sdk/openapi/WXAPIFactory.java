package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory (outside SDK, no registry serves it). Nothing
 * reaches WeChat: the app ids registered and every request sent are recorded here. Sending and
 * opening work only when a package "com.tencent.mm" is installed (a test installs one through
 * the package manager); a response comes back through handleIntent from an intent carrying
 * EXTRA_ERR_CODE.
 */
public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String EXTRA_ERR_CODE = "wx_errcode";
    public static final List<String> registered = new ArrayList<String>();
    public static final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    static final class Api implements IWXAPI, d {
        private final Context context;

        Api(Context paramContext, String paramAppId) {
            context = paramContext;
        }

        private boolean installed() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            synchronized (registered) {
                registered.add(appId);
            }
            return true;
        }

        @Override
        public boolean a(String appId) {
            return registerApp(appId);
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            synchronized (sent) {
                sent.add(req);
            }
            return installed();
        }

        @Override
        public boolean openWXApp() {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean a() {
            return openWXApp();
        }

        @Override
        public boolean a(Intent intent, e handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            handler.a(new b(intent.getIntExtra(EXTRA_ERR_CODE, 0)));
            return true;
        }
    }
}
