/*
 * Dialog button listener that does nothing; CommonUtils uses it for its info dialog's OK button.
 */
package net.cyrabex.king.android.util;

import android.content.DialogInterface;

final class EmptyOnClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
	}
}
