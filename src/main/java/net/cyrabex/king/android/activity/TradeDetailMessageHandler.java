/*
 * Handler for TradeDetailActivity results. Messages 1 and 2 end the signature load started by
 * TradeDetailWaitRunnable, showing the bitmap or just hiding the spinner; 3, 4 and 5 end a receipt
 * send, clearing resending and closing the shared progress dialog before showing a toast or
 * dialog.
 */
package net.cyrabex.king.android.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.ToastUtil;

final class TradeDetailMessageHandler extends Handler{

    final TradeDetailActivity activity;

    TradeDetailMessageHandler(TradeDetailActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {

            case 1:

                // The destroyed check skips view updates after the activity is torn down; a null
                // signBitmap leaves the iv_sign image as it was.
                if (!activity.destroyed) {

                    activity.progressBar.setVisibility(View.GONE);

                    if (activity.signBitmap != null) {

                        ((ImageView) activity.findViewById(R.id.iv_sign))

                                .setImageBitmap(activity.signBitmap);

                    }

                }

                break;

            case 2:

                activity.progressBar.setVisibility(View.GONE);

                break;

            case 3:

                // Each send result clears resending and closes the shared CommonUtils dialog.
                activity.resending = false;

                CommonUtils.progressDialog.dismiss();

                ToastUtil.showShortToast(activity, activity.getString(R.string.send_receipt_success));

                // A successful send also calls the static decreaseSendReceiptTimes.
                TradeDetailActivity.decreaseSendReceiptTimes();

                break;

            case 4:

                activity.resending = false;

                CommonUtils.progressDialog.dismiss();

                // Dialog 3 for case 4 and dialog 4 for case 5 are skipped while the activity is
                // finishing, so no dialog opens on a closing screen.
                if (!activity.isFinishing()) {

                    activity.showDialog(3);

                }

                break;

            case 5:

                activity.resending = false;

                CommonUtils.progressDialog.dismiss();

                if (!activity.isFinishing()) {

                    activity.showDialog(4);

                }

                break;

            default: break;

        }

    }

}
