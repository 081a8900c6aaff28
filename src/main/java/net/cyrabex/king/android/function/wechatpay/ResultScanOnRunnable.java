package net.cyrabex.king.android.function.wechatpay;

/**
 * Posted after a successful query; it calls showResult with true, as ScanStateOnRunnable does.
 */
final class ResultScanOnRunnable implements Runnable {
    final ScanResultHandler owner;
    ResultScanOnRunnable(ScanResultHandler scanresulthandler) {
        owner = scanresulthandler;
    }

    @Override
    public final void run() {
        WeChatScanQrActivity.showResult(owner.activity, true);
    }
}
