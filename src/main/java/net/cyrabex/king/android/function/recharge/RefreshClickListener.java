/*
 * Reloads the current page of the recharge activity's WebView each time the refresh view is
 * clicked.
 */
package net.cyrabex.king.android.function.recharge;

import android.view.View;

final class RefreshClickListener implements android.view.View.OnClickListener
{

    final RechargeDefaultActivity activity;

    RefreshClickListener(RechargeDefaultActivity rechargedefaultactivity)
    {
        activity = rechargedefaultactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.webView.reload();
    }
}
