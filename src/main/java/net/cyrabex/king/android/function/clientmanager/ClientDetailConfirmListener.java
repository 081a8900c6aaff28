package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

/**
 * <dl>
 * <dd>描述：确认</dd>
 * </dl>
 */
final class ClientDetailConfirmListener implements
        android.content.DialogInterface.OnClickListener {

    final ClientDetailActivity activity;

    /**
	 * Instantiates a new client detail confirm listener.
	 *
	 * @param clientdetailactivity
	 *            the clientdetailactivity
	 */
    ClientDetailConfirmListener(ClientDetailActivity clientdetailactivity) {
        this.activity = clientdetailactivity;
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
        // Confirming reloads the member through loadMemberInfo. The platform dismisses the dialog
        // after the button click.
        activity.loadMemberInfo();
    }
}
