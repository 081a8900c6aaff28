/*
 * Finishes MoreSetActivity when the attached close control is clicked, with no result and no
 * further action.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * 场景：关闭
 * 使用位置：MoreSetActivity
 */
final class MoreSetCloseListener implements View.OnClickListener {
	
	final MoreSetActivity activity;
	 
	MoreSetCloseListener(MoreSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
