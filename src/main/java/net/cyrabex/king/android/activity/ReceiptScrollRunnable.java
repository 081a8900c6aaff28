/*
 * Sends receipt refreshes repeatedly while receiptPending stays true, which ReceiptTouchListener
 * sets on press and clears on release.
 */
package net.cyrabex.king.android.activity;

final class ReceiptScrollRunnable implements Runnable {

    private final ReceiptActivity activity;

    ReceiptScrollRunnable(ReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ReceiptActivity.sendRefresh(activity);

        // The 500 offset delays the first repeat to about 600 after the start, then one every 100
        // or so. The loop polls without sleeping.
        long start = System.currentTimeMillis() + 500;

        // repeat while the key is held down
        while (activity.receiptPending) {
            if (System.currentTimeMillis() - start > 100) {
                ReceiptActivity.sendRefresh(activity);
                start = System.currentTimeMillis();
            }
        }
    }
}
