/*
 * When the confirm-card field gains focus, altCardEdit is pointed at confirmCardEdit; losing focus
 * changes nothing, so altCardEdit keeps naming the last focused card field.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * 确认卡号输入框获得焦点时，记录其为当前输入框
 * 
 * 
 */
final class CreditPayFocusBankListener implements View.OnFocusChangeListener {

	/** 触发响应事件的页面 */
	final CreditPayActivity activity;

	CreditPayFocusBankListener(final CreditPayActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
	 */
	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			activity.altCardEdit = activity.confirmCardEdit;
		}
	}
}
