/*
 * Dialog button handler that opens the system wireless settings screen through
 * Settings.ACTION_WIRELESS_SETTINGS. ShopAlbumActivity is not finished, so it stays on the back
 * stack behind the settings screen.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class ShopAlbumWirelessSettingsListener implements DialogInterface.OnClickListener {
	final ShopAlbumActivity activity;
	
	ShopAlbumWirelessSettingsListener(ShopAlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick( DialogInterface dialog, int id )
	{
		Intent intent = new Intent(
		Settings.ACTION_WIRELESS_SETTINGS);

		activity.startActivity(intent);
	}
}
