/*
 * Dialog button handler for AccountActivityV2 with an empty click method. It sends no message and
 * changes no activity state when pressed.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;

final class NoActionDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final AccountActivityV2 activity;

    NoActionDialogListener(AccountActivityV2 accountactivityv2)
    {
        activity = accountactivityv2;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
