/*
 * Dialog button handler for the add-client screen whose onClick is empty; the stored activity is
 * never read.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

final class DismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final ClientAddActivity activity;

    DismissDialogListener(ClientAddActivity clientaddactivity)
    {
        activity = clientaddactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
