/*
 * Closes the birthday reminder screen when its back control is clicked, by finishing the activity
 * passed to the constructor.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;

final class BirthdayReminderBackClickListener
    implements android.view.View.OnClickListener
{

    BirthdayReminderBackClickListener(BirthdayReminderActivity_ birthdayreminderactivity_)
    {
        activity = birthdayreminderactivity_;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }

    final BirthdayReminderActivity_ activity;
}
