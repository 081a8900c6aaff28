/*
 * Background runnable that starts the activity's SignImageThread and waits for the signature
 * image, then posts message 1 to show it or message 2 to just hide the spinner.
 */
package net.cyrabex.king.android.activity;

final class TradeDetailWaitRunnable implements Runnable {

    final TradeDetailActivity activity;

    TradeDetailWaitRunnable(TradeDetailActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void run() {

        long now = System.currentTimeMillis();

        activity.new SignImageThread().start();

        // wait at most ten seconds for the signature to load
        while (!activity.signLoaded && System.currentTimeMillis() - now < 10000L) {

            try {

                Thread.sleep(200L);

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        // The outcome follows signReady, not signLoaded: whenever signReady is still false,
        // including after the 10 s timeout, message 2 is sent.
        if (activity.signReady) {

            activity.handler.sendEmptyMessage(1);

        } else {

            activity.handler.sendEmptyMessage(2);

        }

    }

}
