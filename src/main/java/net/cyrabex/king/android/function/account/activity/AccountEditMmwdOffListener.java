/*
 * Logs an analytics event, then opens AppMainWebActivity on a fixed web address with the
 * tab_shanghu icon and the localized mm_wei_shop title. The extras use the same webURL, iconId and
 * titleName keys as the other web-page listeners in this package, so the page is started the same
 * way from each screen.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.AppMainWebActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class AccountEditMmwdOffListener implements View.OnClickListener {
	final AccountEditActivity.AccountEditHandler section;
	final AccountEditActivity activity;
	
	AccountEditMmwdOffListener(AccountEditActivity.AccountEditHandler section, AccountEditActivity activity) {
		this.section = section;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		AnalyticsHelper.onEvent(activity, "EDIT_MMWD_OFF");
		
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("webURL", "http://microstore.example/");
		bundle.putInt("iconId", R.drawable.tab_shanghu);				
		bundle.putString("titleName", activity.getString(R.string.mm_wei_shop));
		i.putExtras(bundle);
		i.setClass(activity, AppMainWebActivity.class);
		activity.startActivity(i);
	}
}
