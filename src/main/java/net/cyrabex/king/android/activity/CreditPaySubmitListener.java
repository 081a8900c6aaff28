package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * 点击下一步按钮，提交信用卡信息
 * 
 * 
 */
final class CreditPaySubmitListener implements View.OnClickListener {

	/** 触发响应事件的activity */
	final CreditPayActivity activity;

	CreditPaySubmitListener(final CreditPayActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		// All checks and navigation for the next step live in CreditPayActivity.handleNextClick; this listener only
		// forwards.
		CreditPayActivity.handleNextClick(activity);
	}
}
