/*
 * Text watcher for AccountEditActivity fields that shows or hides the save bar after every edit,
 * based on hasUnsavedChanges and the two hour-changed flags.
 */
package net.cyrabex.king.android.function.account.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class SaveTextWatcher
    implements TextWatcher
{

    final AccountEditActivity activity;

    SaveTextWatcher(AccountEditActivity accounteditactivity)
    {
        activity = accounteditactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // EDIT_SAVE is logged on every text change while changes remain, and hasEdited stays true
        // for BackClickListener's check.
        if (activity.hasUnsavedChanges())
        {
            activity.saveLayout.setVisibility(View.VISIBLE);
            AnalyticsHelper.onEvent(activity, "EDIT_SAVE");
            activity.hasEdited = true;
            return;
        }
        // The bar hides only if no hour flag is set either, since hour edits are tracked apart
        // from the text.
        if (!activity.openHourChanged && !activity.closeHourChanged)
            activity.saveLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
