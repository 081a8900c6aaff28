/*
 * Runs off the main thread on each SplashActivity start. On the first run, tracked by the
 * "needInit" flag, it replaces the launcher shortcut, may switch on test logging, and records
 * screen size and device details in the session store. It then clears "needInit" so that block is
 * skipped afterwards. Every run then enables file logging when the stored test-log value is
 * "true", sets the login flag and resets application-wide state, reloading error codes from the
 * errcode.json asset.
 */
package net.cyrabex.king.android;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;

import net.cyrabex.king.android.apis.payserver.LoginRequest;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.network.AppPreferences;
import net.cyrabex.king.android.util.DeviceInfo2;
import net.cyrabex.king.android.util.FileLog;
import net.cyrabex.king.android.util.Logger;

final class CreateShortcutTask implements Runnable {
    final SplashActivity splash;

    CreateShortcutTask(SplashActivity splash) {
    this.splash = splash;
}

    @Override
    public void run() {
        // "needInit" defaults to true, so a fresh install enters this block; the last step of the
        // block sets it false.
        if (BaseApplication.sessionStore.preferences.getBoolean("needInit", true)) {
            // First broadcasts removal of any shortcut pointing at the activity's local class
            // name, so the launcher is not left with an old entry next to the new one.
            Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            intent.putExtra("android.intent.extra.shortcut.NAME", splash.getString(R.string.app_name));
            String appClass = splash.getPackageName() + "." + splash.getLocalClassName();
            Logger.logWarn("appClass:" + appClass);
            ComponentName componentName2 = new ComponentName(splash.getPackageName(), appClass);
            intent.putExtra(
                    "android.intent.extra.shortcut.INTENT",
                    new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").setComponent(componentName2));
            splash.sendBroadcast(intent);
            Intent intentShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intentShortcut.putExtra("android.intent.extra.shortcut.NAME", splash.getString(R.string.app_name));
            // False asks the launcher not to add a second icon with the same name.
            intentShortcut.putExtra("duplicate", false);
            ComponentName componentName = new ComponentName(splash.getPackageName(), splash.getClass().getName());
            intentShortcut.putExtra(
                    "android.intent.extra.shortcut.INTENT",
                    new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").setComponent(componentName));
            intentShortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(splash, R.drawable.icon));
            splash.sendBroadcast(intentShortcut);
            // Math.random() is in [0, 1), so this yields 0 to 9 and the check below is true about
            // one run in ten.
            int random = (int) (Math.random() * 10);
            Logger.logWarn("random:" + random);
            if (random == 5) {
                BaseApplication.sessionStore.putValue("testlog", "true");
            }

            DisplayMetrics dm = new DisplayMetrics();
            splash.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density2 = dm.density;
            int FrameWidth = dm.widthPixels;
            int FrameHeight = dm.heightPixels;
            AppPreferences dataEngine = BaseApplication.sessionStore;
            // Each size is committed in its own edit, so the height is stored even if the width
            // write fails.
            dataEngine.preferences.edit().putInt("FrameHeight", FrameHeight).commit();
            dataEngine.preferences.edit().putInt("FrameWidth", FrameWidth).commit();
            String deviceID = DeviceInfo2.getDeviceId2(splash);

            // A null or blank ID is stored as "0" so later reads always find a non-empty value.
            if ((deviceID == null) || (deviceID.trim().equals(""))) {
                deviceID = "0";
            }
            dataEngine.putValue("deviceID", deviceID);
            dataEngine.putValue("model", Build.MODEL);
            String type = DeviceInfo2.getNetworkType(splash);
            dataEngine.putValue("networkMode", type);
            dataEngine.putValue("OSVersion", Build.VERSION.RELEASE);
            BaseApplication.sessionStore.preferences.edit().putBoolean("needInit", false).commit();
        }
        // Checked on every launch, not only the first, so file logging follows whatever test-log
        // value is stored.
        String testLog = BaseApplication.sessionStore.getTestLog();
        if ((testLog != null) && (testLog.equals("true"))) {
            Logger.logWarn("setLogFlag: true");
            FileLog.setEnabled(true);
        }
        LoginRequest.loginFlag = 1;

        BaseApplication.instance.markCacheReady();

        BaseApplication.instance.resetApiConfig();

        BaseApplication.resetGlobalState();
        // The error-code table comes from the bundled errcode.json asset and is parsed into the
        // application cache.
        String errCodeJson = BaseApplication.instance.readAssetText("errcode.json");
        BaseApplication.instance.parseJsonToCache(errCodeJson);
        BaseApplication.sessionStore.setBlueDeviceMac(null);
    }
}
