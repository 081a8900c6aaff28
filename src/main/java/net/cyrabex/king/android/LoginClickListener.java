/*
 * Handles the splash screen's login button by opening LoginActivity with the extra "fromInit" set
 * to true. The splash activity is not finished, so it stays underneath.
 */
package net.cyrabex.king.android;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.account.LoginActivity;

final class LoginClickListener implements View.OnClickListener {
    final SplashActivity splash;

    LoginClickListener(SplashActivity splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(splash, LoginActivity.class);
        intent.putExtra("fromInit", true);
        splash.startActivity(intent);
    }
}
