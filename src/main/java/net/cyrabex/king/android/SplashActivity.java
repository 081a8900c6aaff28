/*
 * Entry screen that decides where a launch goes. onCreate goes full screen and may show a stored
 * splash image. It then starts background work (online-config polling and the first-run device
 * setup), records the app version, and either shows the new-function guide, waits a configured
 * splash time, or routes at once. routeToNextScreen opens the main screen for a stored login;
 * otherwise it shows login and register buttons and starts session initialisation. The splashDone
 * flag lets the guide or an ad click stop the delayed timeout from routing again.
 */
package net.cyrabex.king.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.io.File;
import java.util.HashMap;

import net.cyrabex.king.android.activity.QfMainActivity;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ShareSettings;
import net.cyrabex.king.android.base.WeakHandler;
import net.cyrabex.king.android.beans.InitResult;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.ChannelUtil;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.InitCallback;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

public class SplashActivity extends BaseActivity
{
    protected SharedPreferences prefs;
    public HashMap<String, Object> pendingData;
    /**
     * Set when the guide or an ad click has taken over, telling SplashTimeoutRunnable not to
     * route.
     */
    boolean splashDone = false;
    /**
     * Set in onDestroy so SplashHandler drops messages that arrive afterwards.
     */
    private boolean finished;
    SplashHandler handler;
    /**
     * Read from the "isFromOut" intent extra, defaulting to true. False suppresses both the splash
     * image and the timed wait.
     */
    private boolean fromOut = true;
    /**
     * Handed to initSession when no stored login exists.
     */
    private InitCallback initCallback = new SplashInitListener(this);

    /**
     * Receives messages for the activity, which arrives as the second argument of onMessage.
     */
    static final class SplashHandler extends WeakHandler
    {
        public SplashHandler(SplashActivity activity)
        {
            super(activity);
        }

        @Override
        public final void onMessage(Message msg, Object activityObj)
        {
            SplashActivity activity = (SplashActivity) activityObj;
            // Once onDestroy has set finished, any message only calls finish and is otherwise
            // dropped.
            if (activity.finished)
            {
                activity.finish();
                return;
            }

            switch (msg.what)
            {
                // Replaces dialog 1, which routeToNextScreen shows when there is no network, with
                // dialog 2.
                case 6:
                    activity.removeDialog(1);
                    activity.showDialog(2);
                    break;

                case 20:
                    ToastUtil.showShortToast(activity, activity.getString(R.string.network_slowly));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Chooses the next screen from stored credentials. It is called from onCreate, from the guide
     * check, from SplashTimeoutRunnable and on return from the ad page, so it can run more than
     * once per activity.
     */
    void routeToNextScreen()
    {
        String userId = BaseApplication.sessionStore.getUserId();
        String userAccount = BaseApplication.sessionStore.getUserAccount();
        String pwd = BaseApplication.sessionStore.getPwd();
        // A login counts only if the user ID is not blank, the account is present and not "0", and
        // the password is non-empty. An account of "0" falls through to the login screen whatever
        // the ID and password are.
        boolean logined = (userId != null) && (!userId.trim().equals("")) && (userAccount != null) && (!userAccount.equals("0")) && (pwd != null) && (!pwd.equals(""));
        if (logined)
        {
            Intent intent = new Intent(this, QfMainActivity.class);
            startActivity(intent);

            BaseApplication.instance.onQuickLogin();

            Logger.logInfo("秒登情况下showPic的值" + BaseApplication.sessionStore.getShowActivePage());
            Logger.logInfo("秒登情况下showPic的值" + BaseApplication.sessionStore.isShowLaunchPage());
            // The launch page opens on top of the main screen only when it is enabled and the
            // active-page value is exactly "1".
            if (BaseApplication.sessionStore.isShowLaunchPage()
                    && BaseApplication.sessionStore.getShowActivePage().equals("1"))
            {
                // 启动页
                startActivity(new Intent(this, LaunchPageActivity.class));
            }
        }
        else
        {
            // Clears the full-screen flags set in onCreate so the login and register screen shows
            // the system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                final View decorView = getWindow().getDecorView();
                final int flags = View.SYSTEM_UI_FLAG_VISIBLE;
                decorView.setSystemUiVisibility(flags);
            }
            // 展示登录 注册界面
            this.setContentView(R.layout.v2_splash_activity);
            this.findViewById(R.id.btn_register).setOnClickListener(new RegisterClickListener(this));
            this.findViewById(R.id.btn_login).setOnClickListener(new LoginClickListener(this));
            // For the "qd" channel only the login button stays visible.
            if (BaseApplication.appChannel != null && BaseApplication.appChannel.equals("qd"))
            {
                this.findViewById(R.id.btn_register).setVisibility(View.GONE);
            }

            // Without a network, dialog 1 is shown and a global InitResult with result 3 is stored
            // instead of starting session initialisation.
            if (!CommonUtils.isNetworkAvailable(this))
            {
                removeDialog(2);
                showDialog(1);
                BaseApplication.initResult = new InitResult();
                BaseApplication.initResult.setResult(3);
            }
            else
            {
                // Results come back through initCallback; the handler is passed along as well.
                BaseApplication.instance.initSession(this, initCallback, handler);
            }
        }
    }

    /**
     * Returns true when the stored "HAVE_READ" value differs from the current version. On a fresh
     * install it defaults to "", which differs from any non-empty version, so the guide is shown.
     */
    private boolean checkVersionAndShowGuide()
    {
        String data = prefs.getString("HAVE_READ", "");
        Logger.logWarn("splash data:" + data);
        String currentAppVersion = BaseApplication.sessionStore.getAppVersion();
        Logger.logWarn("splash currentAppVersion:" + currentAppVersion);
        boolean needGuide;
        if (!data.equals(currentAppVersion))
        {
            needGuide = true;
            // Routing happens before the guide starts, so the next screen is already underneath
            // when the guide finishes.
            routeToNextScreen();
            Intent intent = new Intent(this, NewFunctionGuideActivity.class);
            startActivityForResult(intent, 1);
            // Stops a pending SplashTimeoutRunnable from routing a second time.
            splashDone = true;
        }
        else
        {
            needGuide = false;
        }
        return needGuide;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logInfo("SplashActivity.onActivityResult: requestCode" + requestCode);
        // Request code 0 is the ad web page started by SplashAdClickListener. On return, the
        // version check runs again and routing follows.
        switch (requestCode)
        {
            case 0:
                checkVersionAndShowGuide();
                routeToNextScreen();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handler = new SplashHandler(this);
        this.fromOut = this.getIntent().getBooleanExtra("isFromOut", true);//获取从外部进入的标志
        // 全屏
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) : (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // Set the window flags
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(flags);
        }

        setContentView(R.layout.activity_ad_view);
        /* 显示启动页 */
        String splashPath = BaseApplication.sessionStore.preferences.getString("SplashImage", "");
        // The image is shown only when a splash image is recorded and the launch came from
        // outside.
        if (!TextUtils.isEmpty(splashPath) && this.fromOut)
        {
            splashPath = BaseApplication.sessionStore.getSplashPath(); // 图片地址
            ImageView ad_view = (ImageView) this.findViewById(R.id.ad_view);
            // An OutOfMemoryError while decoding or scaling is caught, leaving the view without an
            // image.
            try
            {
                if (!TextUtils.isEmpty(splashPath))
                {
                    final Bitmap source = BitmapFactory.decodeFile(splashPath);
                    // Scales to a fixed 720×1280 without filtering. A failed decode leaves the
                    // bitmap null, which clears the image view.
                    final Bitmap background = source != null ? Bitmap.createScaledBitmap(source, 720, 1280, false) : source;
                    ad_view.setImageBitmap(background);
                }
            }
            catch (OutOfMemoryError err)
            {
                // 内存不足时不显示图片
            }

            // Tapping the image opens the ad only when a target URL is stored.
            if (!TextUtils.isEmpty(BaseApplication.sessionStore.getSplashImageUrl()))
            {
                ad_view.setOnClickListener(new SplashAdClickListener(this));
            }
        }

        // Requests the online configuration that ConfigParamsPoller reads with getConfigParams.
        MobclickAgent.updateOnlineConfig(this);
        // Must be assigned before ConfigParamsPoller and checkVersionAndShowGuide run, since both
        // read prefs.
        prefs = this.getSharedPreferences("qianfang.register", Context.MODE_PRIVATE);

        // 分享内容
        final UMSocialService umSocialService = UMServiceFactory.getUMSocialService("cyrabex", RequestType.SOCIAL);
        umSocialService.setGlobalConfig(ShareSettings.createConfig());
        umSocialService.getConfig().setSinaSsoHandler(new SinaSsoHandler());
        BitmapDrawable localForShare = (BitmapDrawable) getResources().getDrawable(R.drawable.icon);
        // Takes AppGlobals.shareText as it is now; the poller submitted two lines later only
        // updates it afterwards.
        umSocialService.setShareContent(AppGlobals.shareText);
        umSocialService.setShareMedia(new UMImage(SplashActivity.this, localForShare.getBitmap()));
        AsyncExecutor.submit2(new ConfigParamsPoller(SplashActivity.this));

        // Defaults to true when the extra is absent.
        boolean onlineapi = getIntent().getBooleanExtra("onlineapi", true);
        Logger.logInfo("onlineApi is :" + onlineapi);
        BaseApplication.instance.onlineApi = onlineapi;

        // 接口
        String api = getIntent().getStringExtra("api");
        // The API address can be overridden from the intent only in a debuggable build, and only
        // with a non-empty value.
        if (api != null && api.length() > 0
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
            BaseApplication.apiBaseUrl = api;
            BaseApplication.apiUrl = api;
        }

        /* Get current app version */
        try
        {
            // Recorded before checkVersionAndShowGuide runs further down.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pinfo.versionName;
            BaseApplication.sessionStore.putValue("appVersion", version);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // 快捷方式
        AsyncExecutor.submit2(new CreateShortcutTask(this));

        // In seconds; 0, the default, means no timed wait. A value of 3 posts the timeout after
        // 3000 ms.
        int splashtime = BaseApplication.sessionStore.preferences.getInt("SplashTime", 0);
        splashPath = BaseApplication.sessionStore.getSplashPath();

        /* 检查版本并且显示  新功能引导页 */
        if (!checkVersionAndShowGuide())
        {
            // 是从外部进入app 且设置了启动页
            if (fromOut && splashtime > 0 && !TextUtils.isEmpty(splashPath)
                    && new File(splashPath).exists())
            {
                // The timed wait needs a launch from outside, a positive time and an existing
                // image file; otherwise routing happens at once.
                handler.postDelayed(new SplashTimeoutRunnable(this), splashtime * 1000);
            }
            else
            {
                routeToNextScreen();        // 直接进入用户系统
            }
        }

        // The channel is cached in the session store. A first launch reads it with ChannelUtil and
        // caches it only if non-empty, so an empty result is read again next time.
        String channel = BaseApplication.sessionStore.getValue("qfchannel", null);
        Logger.logWarn("dataEngine channel :" + channel);
        if (channel == null)
        {
            channel = ChannelUtil.readChannel(this, "qfchannel");
            if (channel != null && !"".equals(channel))
            {
                BaseApplication.sessionStore.putValue("qfchannel", channel);
            }
        }
        // With no channel found, the analytics channel is left unset.
        if (channel != null && !"".equals(channel))
        {// 渠道号不为空
            AnalyticsConfig.setChannel(channel);
            Logger.logWarn("设置渠道：" + channel);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        return super.onCreateDialog(id);
    }

    @Override
    protected void onDestroy()
    {
        // Set before super.onDestroy so SplashHandler sees it for any message still queued.
        this.finished = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back simply finishes the splash and reports the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
