/*
 * Saves the launch-page preference and closes the page. "showLaunchPage" is written as the inverse
 * of the tick, so a ticked box stores false.
 */
package net.cyrabex.king.android;

import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;

final class LaunchPageSkipListener implements View.OnClickListener {
    final LaunchPageActivity page;

    LaunchPageSkipListener(LaunchPageActivity page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        BaseApplication.sessionStore.preferences.edit().putBoolean("showLaunchPage", !page.noNeedRemainChecked).commit();
        page.finish();
    }
}
