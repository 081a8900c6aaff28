/*
 * Click handler on the account screen that records CLICK_MORE_SETTINGS and then opens
 * MoreSetActivity through an explicit intent with no extras. The event is logged before the screen
 * starts.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.activity.MoreSetActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class MoreSettingsClickListener
    implements android.view.View.OnClickListener
{

    final AccountActivityV2 activity;

    MoreSettingsClickListener(AccountActivityV2 accountactivityv2)
    {
        activity = accountactivityv2;
    }

    @Override
    public final void onClick(View view)
    {
        AnalyticsHelper.onEvent(activity, "CLICK_MORE_SETTINGS");
        Intent intent = new Intent(activity, MoreSetActivity.class);
        activity.startActivity(intent);
    }
}
