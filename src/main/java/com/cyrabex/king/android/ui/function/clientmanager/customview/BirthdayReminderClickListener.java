/*
 * Forwards a click on its view to the popup's birthday handler, which opens the reminder screen
 * and then closes the popup.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.view.View;

final class BirthdayReminderClickListener
    implements android.view.View.OnClickListener
{

    final ClientListPopupLayoutImpl owner;

    BirthdayReminderClickListener(ClientListPopupLayoutImpl clientlistpopuplayoutimpl)
    {
        owner = clientlistpopuplayoutimpl;
    }

    @Override
    public final void onClick(View view)
    {
        owner.onBirthdayClick();
    }
}
