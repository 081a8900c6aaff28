/*
 * Steps the recharge activity's WebView one entry back in its history each time the bound view is
 * clicked.
 */
package net.cyrabex.king.android.function.recharge;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener
{

    final RechargeDefaultActivity activity;

    BackClickListener(RechargeDefaultActivity rechargedefaultactivity)
    {
        activity = rechargedefaultactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.webView.goBack();
    }
}
