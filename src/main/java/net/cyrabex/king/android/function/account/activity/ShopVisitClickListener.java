/*
 * Click handler for the shop visit entry that records SHOP_PV and shows a short toast with a
 * localized message instead of opening any screen.
 */
package net.cyrabex.king.android.function.account.activity;

import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.ToastUtil;

final class ShopVisitClickListener
    implements android.view.View.OnClickListener
{

    final AccountActivityV2 activity;

    ShopVisitClickListener(AccountActivityV2 accountactivityv2)
    {
        activity = accountactivityv2;
    }

    @Override
    public final void onClick(View view)
    {
        AnalyticsHelper.onEvent(activity, "SHOP_PV");
        ToastUtil.showShortToast(activity, activity.getString(R.string.account_no_more_visit_information));
    }
}
