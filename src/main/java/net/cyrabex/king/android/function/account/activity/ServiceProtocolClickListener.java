/*
 * Click handler that opens the service protocol page in AppMainWebActivity, passing the page
 * address, tab icon and localized title as intent extras under webURL, iconId and titleName.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.AppMainWebActivity;

final class ServiceProtocolClickListener
    implements android.view.View.OnClickListener
{

    final AccountActivityV2 activity;

    ServiceProtocolClickListener(AccountActivityV2 accountactivityv2)
    {
        activity = accountactivityv2;
    }

    @Override
    public final void onClick(View view)
    {
        // Unlike most listeners here, this one records no analytics event before starting the
        // page.
        Intent intent = new Intent(activity, AppMainWebActivity.class);
        intent.putExtra("webURL", "http://m.merchant.example/posxieyi/");
        intent.putExtra("iconId", R.drawable.tab_shanghu);
        intent.putExtra("titleName", activity.getString(R.string.account_server_protocol));
        activity.startActivity(intent);
    }
}
