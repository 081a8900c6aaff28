/*
 * Handles the splash screen's register button by opening RegisterWebPageActivity without extras.
 * The splash activity stays underneath. SplashActivity hides this button for the "qd" channel.
 */
package net.cyrabex.king.android;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.function.register.RegisterWebPageActivity;

final class RegisterClickListener implements View.OnClickListener {
    final SplashActivity splash;

    RegisterClickListener(SplashActivity splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(splash, RegisterWebPageActivity.class);
        splash.startActivity(intent);
    }
}
