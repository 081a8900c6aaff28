/*
 * Dialog button handler whose click simply cancels the dialog, whatever button index is passed.
 */
package net.cyrabex.king.android.base;

import android.content.DialogInterface;

/**
 * 关闭对话框.
 */

final class DialogCancelListener implements DialogInterface.OnClickListener {
	final BaseApplication application;

	DialogCancelListener(BaseApplication application) {
		this.application = application;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
