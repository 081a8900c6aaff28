package net.cyrabex.king.android.function.preauthorization;

import android.view.View;

/**
 * Keeps the key string given at construction and passes it to access$4500 after access$4300.
 */
final class InputKeyClickListener implements android.view.View.OnClickListener {
    final PreAuthorizationInputMountActivity activity;
    final String key;

    InputKeyClickListener(PreAuthorizationInputMountActivity activity, String s) {
        this.activity = activity;
        key = s;
    }

    @Override
    public final void onClick(View v) {
        PreAuthorizationInputMountActivity.access$4300(activity);
        PreAuthorizationInputMountActivity.access$4500(activity, key);
    }
}
