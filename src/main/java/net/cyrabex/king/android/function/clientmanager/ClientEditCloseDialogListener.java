package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

/**
 * <dl>
 * <dd>描述：结束Activity</dd>
 * </dl>
 */
final class ClientEditCloseDialogListener implements DialogInterface.OnClickListener {

	final ClientEditActivity activity;

	/**
	 * Instantiates a new client edit close dialog listener.
	 *
	 * @param clienteditactivity
	 *            the clienteditactivity
	 */
	ClientEditCloseDialogListener(ClientEditActivity clienteditactivity) {
		this.activity = clienteditactivity;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// Leaves the edit screen. This listener saves nothing before finishing.
		activity.finish();
	}
}
