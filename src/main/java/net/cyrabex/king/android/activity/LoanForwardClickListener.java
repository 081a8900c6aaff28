/*
 * Moves the loan screen's WebView one step forward in its history when the attached view is
 * clicked.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * 场景：贷款网页前进监听
 * 使用位置：LoanActivity
 */
final class LoanForwardClickListener implements View.OnClickListener {
	
	final LoanActivity activity;
	 
	LoanForwardClickListener(LoanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.webView.goForward();
	}
}
