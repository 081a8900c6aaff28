/*
 * Runnable wrapper around SearchActivity.submitConnectTask, for handing a connection attempt to a
 * thread or handler.
 */
package net.cyrabex.king.android.activity;

final class SearchRetryRunnable implements Runnable {

    final SearchActivity activity;

    SearchRetryRunnable(SearchActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void run() {

        // Any exception is only printed, so a failed attempt never escapes run to end the thread
        // running it.
        try {

            SearchActivity.submitConnectTask(activity);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

}
