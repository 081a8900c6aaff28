/*
 * Click handler that records CLICK_SUGGUEST_UPDATE and asks the application singleton to show its
 * update dialog, passing the static updateUrl and news values with false as the last argument.
 */
package net.cyrabex.king.android.function.account.activity;

import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class SuggestUpdateClickListener
    implements android.view.View.OnClickListener
{

    final AccountActivityV2 activity;

    SuggestUpdateClickListener(AccountActivityV2 accountactivityv2)
    {
        activity = accountactivityv2;
    }

    @Override
    public final void onClick(View view)
    {
        AnalyticsHelper.onEvent(activity, "CLICK_SUGGUEST_UPDATE");
        BaseApplication.instance.showUpdateDialog(activity, BaseApplication.updateUrl, BaseApplication.news, false);
    }
}
