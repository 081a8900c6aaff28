/*
 * Closes the tip dialog and saves a true SHOWN_CREDIT_3_DAYS_TIP flag in the page's preferences,
 * so code that checks that flag can skip the tip later.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.util.CommonUtils;

/**
 * 用户点击确定关闭提示信息
 * 
 * 
 */
final class CreditBankTipDismissListener implements DialogInterface.OnClickListener {

	/** 用户点击的activity */
	final CreditBankListActivity activity;

	CreditBankTipDismissListener(final CreditBankListActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
	 * int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		CommonUtils.saveTrueFlag(activity.prefs, "SHOWN_CREDIT_3_DAYS_TIP");
	}
}
