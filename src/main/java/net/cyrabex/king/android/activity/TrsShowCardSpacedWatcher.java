/*
 * Formats an EditText on the show-card screen through FormattingTextWatcher and revalidates the
 * form after each change.
 */
package net.cyrabex.king.android.activity;

import android.widget.EditText;

import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.view.FormattingTextWatcher;

final class TrsShowCardSpacedWatcher extends FormattingTextWatcher {
    final TrsAccountsTrsShowCardActivity activity;

    TrsShowCardSpacedWatcher(final TrsAccountsTrsShowCardActivity activity, final EditText editText) {
        super(editText);
        this.activity = activity;
    }

    @Override
    public final String formatInput(String source, String filteredSource) {
        // Both the raw source and the filtered text go to CommonUtils.insertSeparatorEvery4, and
        // its result is returned unchanged.
        return CommonUtils.insertSeparatorEvery4(source,
                filteredSource);
    }

    @Override
    public final void onInputChanged() {
        // Each change reruns the screen's static checkInput on the held activity.
        TrsAccountsTrsShowCardActivity.checkInput(activity);
    }
}
