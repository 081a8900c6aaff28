/*
 * Dialog button handler for AccountActivityV2 whose click method is empty, so pressing that button
 * changes no state in the activity.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;

final class DismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final AccountActivityV2 activity;

    DismissDialogListener(AccountActivityV2 accountactivityv2)
    {
        activity = accountactivityv2;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
