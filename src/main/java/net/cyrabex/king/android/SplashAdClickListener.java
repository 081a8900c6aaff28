/*
 * Opens the splash ad's target in AppMainWebActivity when the splash image is tapped, passing the
 * stored URL as "webURL" and the "SplashTitle" preference as "titleName". It sets splashDone first
 * so the pending timeout does not route. It uses request code 0 so SplashActivity routes when the
 * web page returns.
 */
package net.cyrabex.king.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import net.cyrabex.king.android.activity.AppMainWebActivity;
import net.cyrabex.king.android.base.BaseApplication;

final class SplashAdClickListener implements View.OnClickListener
{
    final SplashActivity splash;

    SplashAdClickListener(SplashActivity splash)
    {
        this.splash = splash;
    }

    public final void onClick(View view)
    {
        // Rechecked at click time; with no URL the tap does nothing.
        if (TextUtils.isEmpty(BaseApplication.sessionStore.getSplashImageUrl()))
            return;
        splash.splashDone = true;
        // 投放广告
        Bundle bundle = new Bundle();
        bundle.putString("webURL", BaseApplication.sessionStore.getSplashImageUrl());
        bundle.putString("titleName", BaseApplication.sessionStore.preferences.getString("SplashTitle", ""));
        Intent intent = new Intent(splash, AppMainWebActivity.class);
        intent.putExtras(bundle);
        splash.startActivityForResult(intent, 0);
    }
}
