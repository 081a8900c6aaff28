/*
 * Fills the activity's shared dialog with the payResult "resperr" text plus a fixed suffix, sets
 * one positive button wired to ScanErrorClickListener, and shows it.
 */
package net.cyrabex.king.android.function.wechatpay;

final class ScanErrorDialogRunnable implements Runnable {
    final ScanPayRunnable holder;
    ScanErrorDialogRunnable(ScanPayRunnable s) {
        holder = s;
    }

    @Override
    public final void run() {
        holder.activity.dialog.setMessage((new StringBuilder()).append(holder.activity.payResult.get("resperr").toString()).append(",请重新扫描").toString());
        holder.activity.dialog.setButton(-1, "\u786E\u5B9A", new ScanErrorClickListener(this));
        holder.activity.dialog.show();
    }
}
