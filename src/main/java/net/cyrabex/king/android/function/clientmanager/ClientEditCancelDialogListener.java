package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

/**
 * <dl>
 * <dd>描述：取消</dd>
 * </dl>
 */
final class ClientEditCancelDialogListener implements
        android.content.DialogInterface.OnClickListener {

    /**
     * Cancel button handler. onClick does nothing, so the dialog's usual dismissal on a button
     * click is the only effect.
     */
    final ClientEditActivity activity;

    /**
	 * Instantiates a new client edit cancel dialog listener.
	 *
	 * @param clienteditactivity
	 *            the clienteditactivity
	 */
    ClientEditCancelDialogListener(ClientEditActivity clienteditactivity) {
        this.activity = clienteditactivity;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
	public final void onClick(DialogInterface dialoginterface, int i) {

    }
}
