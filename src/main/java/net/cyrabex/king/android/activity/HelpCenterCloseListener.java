/*
 * Finishes HelpCenterActivity when the view this listener is attached to is clicked, and does
 * nothing else.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * 场景：帮助中心关闭
 * 使用位置：HelpCenterActivity
 */
final class HelpCenterCloseListener implements View.OnClickListener {
	
	final HelpCenterActivity activity;
	 
	HelpCenterCloseListener(HelpCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
