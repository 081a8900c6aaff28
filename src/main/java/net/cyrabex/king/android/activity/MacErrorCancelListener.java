/*
 * Handles the cancel button of the MAC error update dialog with an empty body, so no result is set
 * and the activity stays open.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

/**
 * 场景：MAC错误更新对话框点击取消
 * 使用位置：MacErrorUpdateActivity
 */
final class MacErrorCancelListener implements DialogInterface.OnClickListener {
	
	final MacErrorUpdateActivity activity;
	 
	MacErrorCancelListener(MacErrorUpdateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
