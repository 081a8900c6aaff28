/*
 * Back button handler for AccountEditActivity. When the editor reports unsaved changes or an
 * earlier edit, it records EDIT_DIALOG and opens dialog 2 instead of leaving; otherwise it
 * finishes the activity at once.
 */
package net.cyrabex.king.android.function.account.activity;

import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class BackClickListener
    implements android.view.View.OnClickListener
{

    final AccountEditActivity activity;

    BackClickListener(AccountEditActivity accounteditactivity)
    {
        activity = accounteditactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // ask before leaving when there are unsaved edits
        if (activity.hasUnsavedChanges() || activity.hasEdited)
        {
            AnalyticsHelper.onEvent(activity, "EDIT_DIALOG");
            activity.showDialog(2);
            return;
        } else
        {
            activity.finish();
            return;
        }
    }
}
