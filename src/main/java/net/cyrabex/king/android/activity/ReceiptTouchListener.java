/*
 * Press-and-hold handler. Pressing sets receiptPending and starts the pending task; lifting or
 * cancelling clears the flag, which stops ReceiptScrollRunnable's loop.
 */
package net.cyrabex.king.android.activity;

import android.view.MotionEvent;
import android.view.View;

final class ReceiptTouchListener implements View.OnTouchListener {

    private final ReceiptActivity activity;

    ReceiptTouchListener(ReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.hideLightEffect();
                // The flag is set before runPendingTask, so a loop that polls it sees true
                // straight away.
                activity.receiptPending = true;
                activity.hideSoftKeyboard();

                ReceiptActivity.runPendingTask(activity);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.receiptPending = false;
                break;
        }
        // Returning false leaves the event unconsumed, so normal click handling still runs.
        return false;
    }
}
