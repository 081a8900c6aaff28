/*
 * Forwards clicks on the birthday reminder select-all control to onSelectAllClicked on the stored
 * activity, and passes the clicked view along.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;

final class BirthdayReminderClickListener
    implements android.view.View.OnClickListener
{

    BirthdayReminderClickListener(BirthdayReminderActivity_ birthdayreminderactivity_)
    {
        activity = birthdayreminderactivity_;
    }

    public final void onClick(View view)
    {
        activity.onSelectAllClicked(view);
    }

    final BirthdayReminderActivity_ activity;
}
