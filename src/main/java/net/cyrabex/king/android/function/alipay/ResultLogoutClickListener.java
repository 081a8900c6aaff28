/*
 * Logs out from the QR code result screen by starting LoginActivity with the extra fromExit set to
 * true. Only after that does it call finishAllActivities on the application instance, so the login
 * intent is already started when the open screens are closed.
 */
package net.cyrabex.king.android.function.alipay;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseApplication;

final class ResultLogoutClickListener implements View.OnClickListener { 
    final AlipayQrcodeResultActivity activity;
    ResultLogoutClickListener(AlipayQrcodeResultActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.activity, LoginActivity.class);
        intent.putExtra("fromExit", true);
        this.activity.startActivity(intent);
        BaseApplication.instance.finishAllActivities();
    }
}
