/*
 * View click handler that finishes ShopAlbumActivity, whichever view was clicked.
 */
package net.cyrabex.king.android.function.account.activity;

import android.view.View;

final class ShopAlbumFinishListener implements View.OnClickListener {
	final ShopAlbumActivity activity;
	
	ShopAlbumFinishListener(ShopAlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
