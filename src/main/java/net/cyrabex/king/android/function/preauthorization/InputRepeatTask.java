/*
 * Runnable that deletes one digit at once and keeps deleting while activity.callbackEnabled stays
 * true, looping on whatever thread runs it.
 */
package net.cyrabex.king.android.function.preauthorization;

final class InputRepeatTask implements Runnable {
    final PreAuthorizationInputMountActivity activity;

    InputRepeatTask(PreAuthorizationInputMountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PreAuthorizationInputMountActivity.deleteDigit(activity);
        // while held, repeat every 100 ms after an initial delay
        for (long curtime = System.currentTimeMillis() + 500L; activity.callbackEnabled; ) {
            // curtime starts 500 ms ahead, so the first repeat comes once more than 600 ms have
            // passed; each later repeat follows after more than 100 ms.
            if (System.currentTimeMillis() - curtime > 100L) {
                PreAuthorizationInputMountActivity.deleteDigit(activity);
                curtime = System.currentTimeMillis();
            }
        }

    }
}
