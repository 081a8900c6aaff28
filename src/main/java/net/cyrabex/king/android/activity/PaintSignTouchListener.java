/*
 * When the finger lifts, checks the signature before saving. Zero points shows a no-signature
 * toast; otherwise a checkSign result of 3 shows a too-simple toast, 2 shows dialog 1, and 1 or
 * less opens the confirmation step.
 */
package net.cyrabex.king.android.activity;

import android.view.MotionEvent;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.ToastUtil;

/**
 * 场景：签名上传监听
 * 使用位置：PaintActivity
 */
final class PaintSignTouchListener implements View.OnTouchListener {

	final PaintActivity activity;
	 
	PaintSignTouchListener(PaintActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int result;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:

			if (activity.signView.getPointCount() == 0) {
				ToastUtil.showShortToast(activity, activity.getResources().getString(
						R.string.no_sign));
				return true;
			}

			result = activity.signView.checkSign();

			// 3：签名过于简单；2：弹出对话框；1 及以下：保存签名
			if (result == 3) {
				ToastUtil.showShortToast(activity,
						activity.getString(R.string.sign_too_simple));
				return true;
			} else if (result == 2) {
				activity.showDialog(1);
				return true;
			}
			else if (result <= 1) {
				PaintActivity.openConfirmSign(activity);
			}
			// A checkSign result above 3 reaches this break with no toast, dialog or confirmation.
			break;
		default:
			break;
		}
		// Every event, including down and move, is consumed here by returning true.
		return true;
	}
}
