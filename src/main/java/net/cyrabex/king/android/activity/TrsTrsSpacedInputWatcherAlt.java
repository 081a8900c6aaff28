/*
 * Second watcher for the transfer entry screen, with the same formatting and revalidation as
 * TrsTrsSpacedInputWatcher, for use on another EditText.
 */
package net.cyrabex.king.android.activity;

import android.widget.EditText;

import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.view.FormattingTextWatcher;

final class TrsTrsSpacedInputWatcherAlt extends FormattingTextWatcher {
    final TrsAccountsTrsActivity activity;

    TrsTrsSpacedInputWatcherAlt(final TrsAccountsTrsActivity activity, final EditText editText) {
        super(editText);
        this.activity = activity;
    }

    @Override
    public final String formatInput(String source, String filteredSource) {
        // The raw and filtered text go to CommonUtils.insertSeparatorEvery4, and its result is
        // returned as is.
        return CommonUtils.insertSeparatorEvery4(source,
                filteredSource);

    }

    @Override
    public final void onInputChanged() {
        // Each change reruns TrsAccountsTrsActivity.checkInput on the held activity.
        TrsAccountsTrsActivity.checkInput(activity);
    }
}
