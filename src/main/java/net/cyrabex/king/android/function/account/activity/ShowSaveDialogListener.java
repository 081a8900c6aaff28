/*
 * Dialog button handler for AccountEditActivity that makes the save bar visible again. It does not
 * set hasEdited or call saveInfo, so the user still saves by hand.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;
import android.view.View;

final class ShowSaveDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final AccountEditActivity activity;

    ShowSaveDialogListener(AccountEditActivity accounteditactivity)
    {
        activity = accounteditactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.saveLayout.setVisibility(View.VISIBLE);
    }
}
