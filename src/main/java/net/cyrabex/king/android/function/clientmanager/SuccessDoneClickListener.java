/*
 * Click handler on the success-result add screen that calls
 * BaseApplication.instance.finishNonMainActivities. Which screens close is left to that method,
 * and neither the held activity nor the view is used.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;

final class SuccessDoneClickListener
    implements View.OnClickListener
{
    final ClientAddFromSuccessResultActivity activity;

    SuccessDoneClickListener(ClientAddFromSuccessResultActivity clientaddfromsuccessresultactivity)
    {
        activity = clientaddfromsuccessresultactivity;
    }

    @Override
    public final void onClick(View view)
    {
        BaseApplication.instance.finishNonMainActivities();
    }
}
