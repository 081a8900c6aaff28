/*
 * Dialog button handler for ShopAlbumActivity whose onClick is empty. Pressing the button leaves
 * every activity field as it was.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;

final class ShopAlbumDismissDialogListener implements DialogInterface.OnClickListener {
	final ShopAlbumActivity activity;
	
	ShopAlbumDismissDialogListener(ShopAlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
	}
}
