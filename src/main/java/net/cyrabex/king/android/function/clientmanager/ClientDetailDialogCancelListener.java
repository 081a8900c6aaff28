package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

/**
 * <dl>
 * <dd>描述：取消</dd>
 * </dl>
 */
final class ClientDetailDialogCancelListener implements DialogInterface.OnClickListener
{

	/**
	 * Cancel button handler. onClick does nothing, so the only effect is the dialog's usual
	 * dismissal when a button is clicked.
	 */
	final ClientDetailActivity activity;

	/**
	 * Instantiates a new client detail dialog cancel listener.
	 *
	 * @param clientdetailactivity
	 *            the clientdetailactivity
	 */
	ClientDetailDialogCancelListener(ClientDetailActivity clientdetailactivity)
	{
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
	public final void onClick(DialogInterface dialoginterface, int i)
	{

	}
}
