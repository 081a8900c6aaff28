/*
 * Dialog button handler for ShopAlbumActivity with an empty body, so a click changes no activity
 * state.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;

final class ShopAlbumNoOpDialogListener implements DialogInterface.OnClickListener {
	final ShopAlbumActivity activity;
	
	ShopAlbumNoOpDialogListener(ShopAlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick( DialogInterface dialog, int id )
	{
	}
}
