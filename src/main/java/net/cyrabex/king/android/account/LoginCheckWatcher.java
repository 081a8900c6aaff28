/*
 * Text watcher that asks the login activity to re-check its merchant login state after every edit
 * of the field it is attached to.
 */
package net.cyrabex.king.android.account;

import android.text.Editable;

/**
 * Empty constructor body aside, this holds the login activity so that edits can be reported back
 * to it.
 */
final class LoginCheckWatcher implements android.text.TextWatcher {
    final LoginActivity activity;

    LoginCheckWatcher(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only the after-change hook does any work, so the check runs once per edit, after the
        // text is final.
        activity.updateMerchantLoginState();
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
