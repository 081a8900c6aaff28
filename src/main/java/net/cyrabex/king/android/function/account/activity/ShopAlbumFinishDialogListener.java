/*
 * Dialog button handler that finishes ShopAlbumActivity. It ignores the button id, so every button
 * bound to it closes the screen.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;

final class ShopAlbumFinishDialogListener implements DialogInterface.OnClickListener {
	final ShopAlbumActivity activity;
	
	ShopAlbumFinishDialogListener(ShopAlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		activity.finish();
	}
}
