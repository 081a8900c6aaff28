/*
 * Dialog button handler for the success-result add screen whose onClick does nothing. The activity
 * reference is kept but never used.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

final class SuccessDismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final ClientAddFromSuccessResultActivity activity;

    SuccessDismissDialogListener(ClientAddFromSuccessResultActivity clientaddfromsuccessresultactivity)
    {
        activity = clientaddfromsuccessresultactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
