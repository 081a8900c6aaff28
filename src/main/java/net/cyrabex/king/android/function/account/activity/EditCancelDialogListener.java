/*
 * Dialog button handler for AccountEditActivity that records EDIT_DIALOG_CANCEL and then finishes
 * the activity, so this path never calls saveInfo.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class EditCancelDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final AccountEditActivity activity;

    EditCancelDialogListener(AccountEditActivity accounteditactivity)
    {
        activity = accounteditactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        AnalyticsHelper.onEvent(activity, "EDIT_DIALOG_CANCEL");
        activity.finish();
    }
}
