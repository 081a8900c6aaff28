/*
 * Click handler for the first-use screen: it records that the page has been seen, closes the
 * current activity and opens the amount input screen.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;

final class FirstUseClickListener implements android.view.View.OnClickListener {
    final PreAuthorizationActivity activity;

    FirstUseClickListener(PreAuthorizationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // commit writes the flag synchronously, so any later read of is_first_use_pauth already
        // sees false.
        BaseApplication.sessionStore.preferences.edit().putBoolean("is_first_use_pauth", false).commit();
        activity.finish();
        activity.startActivity(new Intent(activity, PreAuthorizationInputMountActivity.class));
    }
}
