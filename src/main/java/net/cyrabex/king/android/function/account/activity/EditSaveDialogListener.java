/*
 * Dialog button handler for AccountEditActivity that records EDIT_DIALOG_SAVE and then calls
 * saveInfo; unlike the cancel path, it calls no finish here.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class EditSaveDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final AccountEditActivity activity;

    EditSaveDialogListener(AccountEditActivity accounteditactivity)
    {
        activity = accounteditactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        AnalyticsHelper.onEvent(activity, "EDIT_DIALOG_SAVE");
        activity.saveInfo();
    }
}
