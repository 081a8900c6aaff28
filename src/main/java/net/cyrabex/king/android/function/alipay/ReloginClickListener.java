/*
 * Button action that the failure panel of AlipayRepealCollectionResultActivity uses when respCode
 * is "1117". It opens LoginActivity with "fromExit" set to true and then asks the application to
 * finish all activities.
 */
package net.cyrabex.king.android.function.alipay;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseApplication;

final class ReloginClickListener
    implements android.view.View.OnClickListener
{

    ReloginClickListener(AlipayRepealCollectionResultActivity alipayrepealcollectionresultactivity)
    {
        activity = alipayrepealcollectionresultactivity;
    }

    public final void onClick(View view)
    {
        // The login screen is started before finishAllActivities runs.
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.putExtra("fromExit", true);
        activity.startActivity(intent);
        BaseApplication.instance.finishAllActivities();
    }

    final AlipayRepealCollectionResultActivity activity;
}
