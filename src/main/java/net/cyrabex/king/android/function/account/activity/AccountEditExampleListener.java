/*
 * Opens AppMainWebActivity on a fixed example page after logging an analytics event. The page
 * address, tab icon and localized title are passed as the extras webURL, iconId and titleName.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.AppMainWebActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class AccountEditExampleListener implements View.OnClickListener {
	final AccountEditActivity activity;
	
	AccountEditExampleListener(AccountEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		AnalyticsHelper.onEvent(activity, "EDIT_EXAMPLE");
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The other listeners here that open AppMainWebActivity fill the same three extras keys.
		bundle.putString("webURL", "http://m.payshop.example/namecard_bside_demo");
		bundle.putInt("iconId", R.drawable.tab_shanghu);
		bundle.putString("titleName", activity.getString(R.string.account_example));
		intent.putExtras(bundle);
		intent.setClass(activity, AppMainWebActivity.class);
		activity.startActivity(intent);
	}
}
