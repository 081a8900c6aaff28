/*
 * Logs EDIT_SHOP_ALBUM, then starts ShopAlbumActivity with a plain explicit intent and no extras.
 * AccountEditPreviewShopListener sends the same event name, so the two clicks share one analytics
 * event.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class AccountEditShopAlbumListener implements View.OnClickListener {
	final AccountEditActivity activity;
	
	AccountEditShopAlbumListener(AccountEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		AnalyticsHelper.onEvent(activity, "EDIT_SHOP_ALBUM");
		
		Intent intent = new Intent();
		intent.setClass(activity, ShopAlbumActivity.class);
		activity.startActivity(intent);
	}
}
