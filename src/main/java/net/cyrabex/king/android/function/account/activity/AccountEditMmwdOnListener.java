/*
 * Logs an analytics event and shows a short toast over AccountEditActivity. Unlike
 * AccountEditMmwdOffListener, it starts no activity, so the user stays on the current screen.
 */
package net.cyrabex.king.android.function.account.activity;

import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.ToastUtil;

final class AccountEditMmwdOnListener implements View.OnClickListener {
	final AccountEditActivity.AccountEditHandler section;
	final AccountEditActivity activity;
	
	AccountEditMmwdOnListener(AccountEditActivity.AccountEditHandler section, AccountEditActivity activity) {
		this.section = section;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		AnalyticsHelper.onEvent(activity, "EDIT_MMWD_ON");		
		ToastUtil.showShortToast(activity, "请到喵喵微店管理您的店铺");
	}
}
