/*
 * Background job that, for tradeType 5, fetches and parses a balance response into
 * ReaderActivity.responseMap. It then calls handleResponseMessage for every trade type.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.apis.payserver.BalanceRequest;

final class ReaderPayServerRunnable implements Runnable {

    private final ReaderActivity activity;

    ReaderPayServerRunnable(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (this.activity.tradeType == 5) {
                BalanceRequest br = new BalanceRequest(this.activity);
                this.activity.responseMap = br.parseBalanceResponse();
            }
            this.activity.handleResponseMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
