/*
 * Formats an EditText on the transfer entry screen through FormattingTextWatcher and revalidates
 * that screen after each change.
 */
package net.cyrabex.king.android.activity;

import android.widget.EditText;

import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.view.FormattingTextWatcher;

final class TrsTrsUnspacedInputWatcher extends FormattingTextWatcher {
    final TrsAccountsTrsActivity activity;

    TrsTrsUnspacedInputWatcher(final TrsAccountsTrsActivity activity, final EditText editText) {
        super(editText);
        this.activity = activity;
    }

    @Override
    public final String formatInput(String source, String filteredSource) {
        // The raw and filtered text go to CommonUtils.insertSeparatorAfter3, and its result is
        // returned as is.
        return CommonUtils.insertSeparatorAfter3(source,
                filteredSource);
    }

    @Override
    public final void onInputChanged() {
        // Each change reruns TrsAccountsTrsActivity.checkInput on the held activity.
        TrsAccountsTrsActivity.checkInput(activity);
    }
}
