package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

/**
 * <dl>
 * <dd>描述：点击删除</dd>
 * </dl>
 */
final class ClientEditDialogDismissListener implements
        android.content.DialogInterface.OnClickListener {

    /**
     * onClick does nothing, so clicking the button only lets the dialog dismiss as usual. Nothing
     * is deleted here.
     */
    final ClientEditActivity activity;

    /**
	 * Instantiates a new client edit dialog dismiss listener.
	 *
	 * @param clienteditactivity
	 *            the clienteditactivity
	 */
    ClientEditDialogDismissListener(ClientEditActivity clienteditactivity) {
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
