package net.cyrabex.king.android.register.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class MarchantInfoSecondTextWatcher implements TextWatcher {
    final MarchantInfoSettingActivity activity;

    MarchantInfoSecondTextWatcher(MarchantInfoSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Same call as the First and Third watchers, so updateCompleteButton runs whichever of the three fields
     * changed.
     */
    public final void afterTextChanged(Editable s) {
        this.activity.updateCompleteButton();
    }

    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
}
