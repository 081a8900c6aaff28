/*
 * Opens AppMainWebActivity on the current user's shop page. The address is a fixed base plus the
 * user id as encoded by WeixinShareHelper.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.AppMainWebActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.WeixinShareHelper;

final class AccountEditPreviewShopListener implements View.OnClickListener {
	final AccountEditActivity activity;
	
	AccountEditPreviewShopListener(AccountEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		// Any exception in this block is printed and no page opens, for example a
		// NumberFormatException when the stored user id is not a decimal int. The analytics event
		// has already been sent by then.
		try {
			AnalyticsHelper.onEvent(activity, "EDIT_SHOP_ALBUM");
			
			Intent i = new Intent();
			Bundle bundle = new Bundle();
			String tempUserID = BaseApplication.instance.userInfo.getUserId();
			bundle.putString("webURL", "http://shop.payshop.example/merchant/" + WeixinShareHelper.getInstance(activity).encodeId(Integer.parseInt(tempUserID)));
			bundle.putString("titleName", activity.getString(R.string.preview_shop));			
			bundle.putInt("iconId", R.drawable.tab_shanghu);
			i.setClass(activity, AppMainWebActivity.class);
			i.putExtras(bundle);
			activity.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
