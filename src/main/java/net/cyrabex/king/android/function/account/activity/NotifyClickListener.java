/*
 * Click handler on the account screen for the notice entry. It hides the layout_notify_number
 * view, records CLICK_NOTIFY and asks the activity to open the announcement.
 */
package net.cyrabex.king.android.function.account.activity;

import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class NotifyClickListener
    implements android.view.View.OnClickListener
{

    final AccountActivityV2 activity;

    NotifyClickListener(AccountActivityV2 accountactivityv2)
    {
        activity = accountactivityv2;
    }

    @Override
    public final void onClick(View view)
    {
        // The badge becomes INVISIBLE, keeping its layout space, before the event and openAnnouncement
        // run.
        activity.findViewById(R.id.layout_notify_number).setVisibility(View.INVISIBLE);
        AnalyticsHelper.onEvent(activity, "CLICK_NOTIFY");
        // The view is only hidden here; nothing in this listener shows it again.
        activity.openAnnouncement();
    }
}
