/*
 * Finishes MengCengActivity when the attached view is clicked, closing the guide overlay and
 * nothing more.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * 场景：引导蒙层关闭
 * 使用位置：MengCengActivity
 */
final class MengCengCloseListener implements View.OnClickListener {
	
	final MengCengActivity activity;
	 
	MengCengCloseListener(MengCengActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
