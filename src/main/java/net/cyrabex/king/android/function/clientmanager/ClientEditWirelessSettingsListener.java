/*
 * Opens the system wireless settings screen when its dialog button is pressed.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 设置网络.
 */
final class ClientEditWirelessSettingsListener implements DialogInterface.OnClickListener
{

	final ClientEditActivity activity;

	/**
	 * Instantiates a new client edit wireless settings listener.
	 *
	 * @param clienteditactivity
	 *            the clienteditactivity
	 */
	ClientEditWirelessSettingsListener(ClientEditActivity clienteditactivity)
	{
		this.activity = clienteditactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// This is the platform's Settings.ACTION_WIRELESS_SETTINGS action; the index i is ignored,
		// so any button wired here opens the same screen.
		Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
		activity.startActivity(intent);
	}
}
