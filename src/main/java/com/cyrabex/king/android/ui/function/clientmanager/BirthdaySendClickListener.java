/*
 * Starts a group SMS for the contacts checked in the birthday reminder list. When at least one
 * contact is checked, it records an analytics event and opens the group send screen with that
 * list. With none checked, it shows an error toast from a string resource and the screen stays as
 * it is.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.ToastUtil;

final class BirthdaySendClickListener
    implements android.view.View.OnClickListener
{

    BirthdaySendClickListener(BirthdayReminderActivity_ birthdayreminderactivity_)
    {
        activity = birthdayreminderactivity_;
    }

    public final void onClick(View view)
    {
        BirthdayReminderActivity_ birthdayreminderactivity_ = activity;
        birthdayreminderactivity_.adapter.getCheckedContacts();
        if (birthdayreminderactivity_.adapter.getCheckedContacts().size() > 0)
        {
            AnalyticsHelper.onEvent(birthdayreminderactivity_, "MEMBER_BIRTH_SEND");
            GroupSmsSendActivity_.builder(birthdayreminderactivity_).putContacts(birthdayreminderactivity_.adapter.getCheckedContacts()).start();
        } else
        {
            ToastUtil.showShortToast(birthdayreminderactivity_, birthdayreminderactivity_.getString(R.string.brithdayremindeder_send_error));
        }
    }

    final BirthdayReminderActivity_ activity;
}
