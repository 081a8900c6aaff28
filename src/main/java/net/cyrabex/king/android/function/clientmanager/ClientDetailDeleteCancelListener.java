package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

/**
 * <dl>
 * <dd>描述：取消</dd>
 * </dl>
 */
final class ClientDetailDeleteCancelListener implements
        android.content.DialogInterface.OnClickListener {

    /**
     * Cancel button of the delete dialog. onClick does nothing, so the dialog's usual dismissal on
     * a button click is the only effect.
     */
    final ClientDetailActivity activity;

    /**
	 * Instantiates a new client detail delete cancel listener.
	 *
	 * @param clientdetailactivity
	 *            the clientdetailactivity
	 */
    ClientDetailDeleteCancelListener(ClientDetailActivity clientdetailactivity) {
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
    }
}
