/*
 * Dialog button handler for AccountActivityV2 that posts an empty message 0 to the activity's
 * mainHandler, so the handler, not this listener, decides what confirmation does.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;

final class ConfirmDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final AccountActivityV2 activity;

    ConfirmDialogListener(AccountActivityV2 accountactivityv2)
    {
        activity = accountactivityv2;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.mainHandler.sendEmptyMessage(0);
    }
}
