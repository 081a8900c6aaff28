/*
 * Cancels the signature prompt dialog, then calls reset on the activity's signView, so the view is
 * reset only after the dialog is cancelled.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

/**
 * 场景：签名提示对话框点击
 * 使用位置：PaintActivity
 */
final class PaintCancelDialogListener implements DialogInterface.OnClickListener {

	final PaintActivity activity;
	 
	PaintCancelDialogListener(PaintActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        activity.signView.reset();
    }
}
