/*
 * On confirm, sets RESULT_OK with an int extra named result equal to 1, then finishes
 * MacErrorUpdateActivity. The result goes to whichever activity started this one for a result,
 * whatever class the intent names.
 */
package net.cyrabex.king.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 场景：MAC错误更新对话框点击确定
 * 使用位置：MacErrorUpdateActivity
 */
final class MacErrorConfirmListener implements DialogInterface.OnClickListener {
	
	final MacErrorUpdateActivity activity;
	 
	MacErrorConfirmListener(MacErrorUpdateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, ReaderActivity.class);
		intent.putExtra("result", 1);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
