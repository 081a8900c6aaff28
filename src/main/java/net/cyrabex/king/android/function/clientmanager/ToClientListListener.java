/*
 * Dialog button handler that opens ClientListActivity from the success-result screen, then calls
 * finishNonMainActivities on the application.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.base.BaseApplication;

final class ToClientListListener
    implements android.content.DialogInterface.OnClickListener
{
    final ClientAddFromSuccessResultActivity activity;

    ToClientListListener(ClientAddFromSuccessResultActivity clientaddfromsuccessresultactivity)
    {
        activity = clientaddfromsuccessresultactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The list screen is requested before the finish call, so the new screen is already on its
        // way when the others are closed.
        Intent intent = new Intent(activity, ClientListActivity.class);
        activity.startActivity(intent);
        BaseApplication.instance.finishNonMainActivities();
    }
}
