/*
 * Dialog button handler for ShopAlbumActivity. Its onClick changes no state, so the button has no
 * effect beyond the dialog's own behaviour.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;

final class ShopAlbumCancelDialogListener implements DialogInterface.OnClickListener {
	final ShopAlbumActivity activity;
	
	ShopAlbumCancelDialogListener(ShopAlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
	
	}
}
