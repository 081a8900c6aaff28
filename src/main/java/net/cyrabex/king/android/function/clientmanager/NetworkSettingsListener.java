/*
 * Dialog button handler on the add-client screen that opens the system wireless settings page. It
 * starts the android.settings.WIRELESS_SETTINGS action from the activity it holds.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;
import android.content.Intent;

final class NetworkSettingsListener
    implements android.content.DialogInterface.OnClickListener
{
    final ClientAddActivity activity;

    NetworkSettingsListener(ClientAddActivity clientaddactivity)
    {
        activity = clientaddactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        activity.startActivity(intent);
    }
}
