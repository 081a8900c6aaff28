/*
 * Closes the TrsAccountSelectInputMethodActivity it was built with by calling finish() whenever
 * the view it listens to is clicked.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class InputMethodCloseListener implements View.OnClickListener {
    final TrsAccountSelectInputMethodActivity activity;

    InputMethodCloseListener(final TrsAccountSelectInputMethodActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        activity.finish();
    }
}
