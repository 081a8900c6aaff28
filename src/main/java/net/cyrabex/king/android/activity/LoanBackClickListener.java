/*
 * Moves the loan screen's WebView one step back in its history when the attached view is clicked.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * 场景：贷款网页后退监听
 * 使用位置：LoanActivity
 */
final class LoanBackClickListener implements View.OnClickListener {
	
	final LoanActivity activity;
	 
	LoanBackClickListener(LoanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.webView.goBack();
	}
}
