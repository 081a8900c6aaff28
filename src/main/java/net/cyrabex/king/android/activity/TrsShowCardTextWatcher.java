/*
 * Revalidates the show-card form by calling TrsAccountsTrsShowCardActivity.checkInput on every
 * text change; the before and after callbacks are empty.
 */
package net.cyrabex.king.android.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class TrsShowCardTextWatcher implements TextWatcher {
    final TrsAccountsTrsShowCardActivity activity;

    TrsShowCardTextWatcher(final TrsAccountsTrsShowCardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable arg0) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        // checkInput runs once per change, whatever start, before and count hold, and the changed
        // text itself is not passed to it.
        TrsAccountsTrsShowCardActivity
                .checkInput(activity);
    }
}
