/*
 * Click handler that records SHOP_EXAMPLE and opens the shop example page in AppMainWebActivity.
 * It packs the page address, icon and title into a Bundle attached to an explicit intent.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.AppMainWebActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class ShopExampleClickListener
    implements android.view.View.OnClickListener
{

    final AccountActivityV2 activity;

    ShopExampleClickListener(AccountActivityV2 accountactivityv2)
    {
        activity = accountactivityv2;
    }

    @Override
    public final void onClick(View view)
    {
        AnalyticsHelper.onEvent(activity, "SHOP_EXAMPLE");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webURL", "http://m.merchant.example/namecard_bside_demo");
        bundle.putInt("iconId", R.drawable.tab_shanghu);
        bundle.putString("titleName", activity.getString(R.string.account_example));
        // putExtras copies the bundle entries into the intent, so the web activity reads the same
        // webURL, iconId and titleName keys as when putExtra is used directly.
        intent.putExtras(bundle);
        intent.setClass(activity, AppMainWebActivity.class);
        activity.startActivity(intent);
    }
}
