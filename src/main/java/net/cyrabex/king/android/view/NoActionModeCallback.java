/*
 * ActionMode callback whose create and prepare both return false; under the ActionMode.Callback
 * contract this cancels the mode, so no selection action bar appears.
 */
package net.cyrabex.king.android.view;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class NoActionModeCallback implements ActionMode.Callback {
	@SuppressWarnings("unused")
	final CustomKeyboardEditText mEditText;

	NoActionModeCallback(CustomKeyboardEditText pCKEditText) {
		mEditText = pCKEditText;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Returning false here aborts the action mode before anything is shown.
		return false;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {

	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

}
