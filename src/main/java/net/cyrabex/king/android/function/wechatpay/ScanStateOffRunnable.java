/*
 * Calls showResult with false on the held ScanPayRunnable's activity whenever this runnable runs.
 */
package net.cyrabex.king.android.function.wechatpay;

final class ScanStateOffRunnable implements Runnable {
    final ScanPayRunnable holder;
    ScanStateOffRunnable(ScanPayRunnable s) {
        holder = s;
    }

    @Override
    public final void run() {
        WeChatScanQrActivity.showResult(holder.activity, false);
    }
}
