/*
 * Closes screens when a failure dialog button is clicked. Trade type 14 calls
 * finishPaymentResultActivities. Otherwise a member swipe on the shared tradeInfo calls
 * finishSignResultActivities, and any other case, including a null tradeInfo, calls
 * finishNonMainActivities.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.base.BaseApplication;

/**
 * 场景：交易失败结果对话框点击
 * 使用位置：FailedResultActivity
 */
final class FailedResultDialogListener implements DialogInterface.OnClickListener {
	
	final FailedResultActivity activity;
	 
	FailedResultDialogListener(FailedResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.tradeType == 14) {
			BaseApplication.instance.finishPaymentResultActivities();
		} else {
			if(BaseApplication.tradeInfo != null && BaseApplication.tradeInfo.isMemberSwip()){
				BaseApplication.instance.finishSignResultActivities();
			}else{
				BaseApplication.instance.finishNonMainActivities();
			}
		}
	}
}
