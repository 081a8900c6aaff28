package net.cyrabex.king.android.register.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class MarchantInfoFirstTextWatcher implements TextWatcher {
    final MarchantInfoSettingActivity activity;

    MarchantInfoFirstTextWatcher(MarchantInfoSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Every edit in this field reruns updateCompleteButton. The Second and Third watchers call the same
     * method, and the before/on callbacks do nothing.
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
