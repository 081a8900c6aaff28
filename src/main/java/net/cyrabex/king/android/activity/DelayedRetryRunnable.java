/*
 * Waits 3000 ms on its own thread, then calls initDeviceSelection there; an interrupt during the
 * wait, or any exception, is printed and ends the run.
 */
package net.cyrabex.king.android.activity;

final class DelayedRetryRunnable implements Runnable {
    final DelayedRetryListener parent;

    DelayedRetryRunnable(DelayedRetryListener delayedretrylistener) {
        this.parent = delayedretrylistener;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(3000L);
            parent.activity.initDeviceSelection();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
