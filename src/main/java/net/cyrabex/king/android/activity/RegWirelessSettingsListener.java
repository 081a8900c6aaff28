/*
 * Dialog button that opens the system wireless settings screen from RegActivity, so the user can
 * turn on a network connection.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class RegWirelessSettingsListener implements DialogInterface.OnClickListener {

    private final RegActivity activity;

    RegWirelessSettingsListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        activity.startActivity(intent);
    }
}
