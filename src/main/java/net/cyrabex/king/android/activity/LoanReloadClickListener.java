/*
 * Reloads the current page of the loan screen's WebView when the attached view is clicked.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * 场景：贷款网页刷新监听
 * 使用位置：LoanActivity
 */
final class LoanReloadClickListener implements View.OnClickListener {
	
	final LoanActivity activity;
	 
	LoanReloadClickListener(LoanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.webView.reload();
	}
}
