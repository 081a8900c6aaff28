/*
 * Watches one of three merchant-info text fields. After each edit, it asks the activity to
 * re-evaluate its complete button.
 */
package net.cyrabex.king.android.register.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class MarchantInfoThirdTextWatcher implements TextWatcher {
    final MarchantInfoSettingActivity activity;

    MarchantInfoThirdTextWatcher(MarchantInfoSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Edits here also rerun updateCompleteButton. Only afterTextChanged reacts, and it fires once per
     * change.
     */
    public final void afterTextChanged(Editable s) {
        this.activity.updateCompleteButton();
    }

    /**
     * Nothing runs before or during an edit, so the check always sees the finished text.
     */
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
}
