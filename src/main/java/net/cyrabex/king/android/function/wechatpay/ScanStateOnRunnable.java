package net.cyrabex.king.android.function.wechatpay;

/**
 * Calls showResult with true; ScanStateOffRunnable is the same call with false.
 */
final class ScanStateOnRunnable implements Runnable {
    final ScanPayRunnable holder;
    ScanStateOnRunnable(ScanPayRunnable s) {
        holder = s;
    }

    @Override
    public final void run() {
        WeChatScanQrActivity.showResult(holder.activity, true);
    }
}
