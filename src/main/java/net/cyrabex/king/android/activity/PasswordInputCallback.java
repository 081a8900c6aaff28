/*
 * Links the on-screen password view to the reader. Cancelling resets the reader. An entered
 * password goes to encryptPin through a PasswordRunnable on AsyncExecutor, off the view's thread,
 * and only a fixed text is logged.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.view.PasswordInputView;

final class PasswordInputCallback implements PasswordInputView.PasswordInputListener {
    final ReaderActivity activity;

    PasswordInputCallback(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void onCancel() {
        activity.resetReader();
    }

    @Override
    public final void onPasswordEntered(String s) {
        Logger.logInfo("native password");
        AsyncExecutor.submit2(new PasswordRunnable(this, s));
    }
}
