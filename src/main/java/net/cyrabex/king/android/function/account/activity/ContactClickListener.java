/*
 * Click handler on the account screen that records CLICK_CONTACT_QF and then opens
 * ContactCustomerServiceActivity through an explicit intent that carries no extras.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.activity.ContactCustomerServiceActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class ContactClickListener
    implements android.view.View.OnClickListener
{

    final AccountActivityV2 activity;

    ContactClickListener(AccountActivityV2 accountactivityv2)
    {
        activity = accountactivityv2;
    }

    @Override
    public final void onClick(View view)
    {
        AnalyticsHelper.onEvent(activity, "CLICK_CONTACT_QF");
        Intent intent = new Intent(activity, ContactCustomerServiceActivity.class);
        // The new screen starts from the activity's own context, so it joins the current task's
        // back stack.
        activity.startActivity(intent);
    }
}
