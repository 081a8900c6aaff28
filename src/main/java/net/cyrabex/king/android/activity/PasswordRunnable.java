package net.cyrabex.king.android.activity;

/**
 * Carries the entered password to ReaderActivity.encryptPin on the executor thread.
 */
final class PasswordRunnable implements Runnable {
    final PasswordInputCallback parent;
    final String password;

    PasswordRunnable(PasswordInputCallback passwordinputcallback, String s) {
        this.parent = passwordinputcallback;
        this.password = s;
    }

    @Override
    public final void run() {
        parent.activity.encryptPin(password);
    }
}
