/*
 * Background poller that waits for BaseApplication.initResult to be set by another thread and then
 * reports it to the TeachUsersActivity handler.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.BaseApplication;

final class TeachUsersResultPollRunnable implements Runnable {

    final TeachUsersActivity activity;

    TeachUsersResultPollRunnable(TeachUsersActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void run() {

        // wait until the init result is set, unless the activity goes away first
        while (BaseApplication.initResult == null

                || BaseApplication.initResult.getResult() == -1) {

            if (activity.destroyed) {

                return;

            }

            try {

                // Sleeping 200 ms per check blocks the running thread, so this must not run on the
                // UI thread; an interrupt is printed and the loop goes on.
                Thread.sleep(200L);

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        int result = BaseApplication.initResult.getResult();

        // Results 0, 1 and 2 send message 6 and 3 sends 7; any other value sends nothing.
        if (result == 0

                || result == 1

                || result == 2) {

            activity.handler.sendEmptyMessage(6);

        } else if (result == 3) {

            activity.handler.sendEmptyMessage(7);

        }

    }

}
