/*
 * Dialog button handler on the success-result add screen that launches the system wireless
 * settings page. It does so through the android.settings.WIRELESS_SETTINGS action, started from
 * its activity.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;
import android.content.Intent;

final class SuccessNetworkSettingsListener
    implements android.content.DialogInterface.OnClickListener
{
    final ClientAddFromSuccessResultActivity activity;

    SuccessNetworkSettingsListener(ClientAddFromSuccessResultActivity clientaddfromsuccessresultactivity)
    {
        activity = clientaddfromsuccessresultactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        activity.startActivity(intent);
    }
}
