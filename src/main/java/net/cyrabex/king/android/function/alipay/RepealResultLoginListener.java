/*
 * Sends the user to LoginActivity with fromExit set to true and finishes every activity. Unlike
 * QrcodeLoginDialogListener, it does not check for a test account.
 */
package net.cyrabex.king.android.function.alipay;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseApplication;

final class RepealResultLoginListener implements View.OnClickListener
{
    final AlipayRepealResultActivity activity;
    
    RepealResultLoginListener(AlipayRepealResultActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.putExtra("fromExit", true);
        activity.startActivity(intent);
        BaseApplication.instance.finishAllActivities();
    }
}
