/*
 * Opens ExampleActivity with the shop_album_example drawable id in the src extra. Before that, it
 * logs one of two analytics events chosen by ShopAlbumActivity.pageLevel.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.Logger;

final class ShopAlbumExampleListener implements View.OnClickListener {
	final ShopAlbumActivity activity;
	
	ShopAlbumExampleListener(ShopAlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		Logger.logInfo("统计时pageLevel的值 = " + activity.pageLevel);
		// pageLevel 1 logs SHOP_ALBUM_EXAMPLE and pageLevel 2 logs EDIT_SHOP_ALBUM_EXAMPLE. Any
		// other value writes only the info line, and the example screen still opens.
		if ( activity.pageLevel == 1 )
		{
			Logger.logInfo("友盟统计：从商户页面进入的统计");
			AnalyticsHelper.onEvent(activity, "SHOP_ALBUM_EXAMPLE");
		}else if ( activity.pageLevel == 2 )
		{
			Logger.logInfo("友盟统计：从编辑页面进入的统计");
			AnalyticsHelper.onEvent(activity, "EDIT_SHOP_ALBUM_EXAMPLE");
		}

		Intent intent = new Intent(activity, ExampleActivity.class);
		intent.putExtra("src", R.drawable.shop_album_example);
		activity.startActivity(intent);
	}
}
