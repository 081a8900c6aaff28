package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.util.AsyncExecutor;

/**
 * Dialog button handler that hands a DelayedRetryRunnable to AsyncExecutor.submit2, so the
 * three-second wait before device selection restarts does not block the thread delivering the
 * click.
 */
final class DelayedRetryListener implements android.content.DialogInterface.OnClickListener {
    final ReaderActivity activity;

    DelayedRetryListener(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        AsyncExecutor.submit2(new DelayedRetryRunnable(this));
    }
}
