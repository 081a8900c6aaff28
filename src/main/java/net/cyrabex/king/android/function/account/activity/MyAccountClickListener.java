package net.cyrabex.king.android.function.account.activity;

import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class MyAccountClickListener
    implements android.view.View.OnClickListener
{

    final AccountActivityV2 activity;

    MyAccountClickListener(AccountActivityV2 accountactivityv2)
    {
        activity = accountactivityv2;
    }

    @Override
    public final void onClick(View view)
    {
        AnalyticsHelper.onEvent(activity, "CLICK_MYACCOUNT");
        // The event is recorded before openFeeProtocol runs, so it is logged even if that call
        // throws.
        activity.openFeeProtocol();
    }
}
