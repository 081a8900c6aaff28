/*
 * Click listener that closes the given BaseDialog by calling finish() on any click.
 */
package net.cyrabex.king.android.base;

import android.view.View;

final class DialogCloseListener implements View.OnClickListener {
	final BaseDialog dialog;

	DialogCloseListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.finish();
	}
}
