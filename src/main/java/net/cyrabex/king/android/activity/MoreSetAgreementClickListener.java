/*
 * Opens the user agreement. It logs a CLICK_AGREEMENT event, then starts AppMainWebActivity with a
 * bundle carrying the page address, an icon resource and the localized title.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.AnalyticsHelper;

/**
 * 场景：用户协议
 * 使用位置：MoreSetActivity
 */
final class MoreSetAgreementClickListener implements View.OnClickListener {
	
	final MoreSetActivity activity;
	 
	MoreSetAgreementClickListener(MoreSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {

		AnalyticsHelper.onEvent(activity,"CLICK_AGREEMENT");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The address is fixed in code, so pointing to a different agreement page means editing
		// this string.
		bundle.putString("webURL", "http://m.payapp.example/pos/signature_contract/");
		bundle.putInt("iconId", R.drawable.tab_shanghu);
		bundle.putString("titleName",
				activity.getString(R.string.qf_user_protocol));
		intent.putExtras(bundle);
		intent.setClass(activity, AppMainWebActivity.class);
		activity.startActivity(intent);
	}
}
