/*
 * Callback for sending a receipt. Success and failure are each only counted as an analytics event,
 * and nothing on screen changes.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;

import net.cyrabex.king.android.http.request.JsonResponseHandler;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class ReceiptSendListener extends JsonResponseHandler {

    private final ReceiptActivity activity;

    ReceiptSendListener(ReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure() {
        AnalyticsHelper.onEvent(activity, "SEND_RECEIPT_FAIL_COUNT");
    }

    @Override
    public final void onSuccess(Bundle message) {
        AnalyticsHelper.onEvent(activity, "SEND_RECEIPT_SUCCESS");
    }
}
