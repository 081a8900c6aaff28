/*
 * Response handler for a member lookup on the receipt screen. Every outcome first hides the
 * progress layout, then shows expense details, opens client creation, or shows dialog 4.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

import net.cyrabex.king.android.function.clientmanager.ClientAddActivity;
import net.cyrabex.king.android.http.request.JsonResponseHandler;

final class ReceiptResultCallback extends JsonResponseHandler {

    private final ReceiptActivity activity;

    ReceiptResultCallback(ReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure() {
        activity.progressBarLayout.setVisibility(View.GONE);

        // On failure the contact goes to ClientAddActivity, and exitReceipt is called only after
        // that activity has been started.
        Intent intent = new Intent(activity, ClientAddActivity.class);
        intent.putExtra("contactString", activity.contact);
        intent.putExtra("backToTradeList", true);
        activity.startActivity(intent);
        activity.exitReceipt();
    }

    @Override
    public final void onSuccess(Bundle message) {
        activity.progressBarLayout.setVisibility(View.GONE);
        ReceiptActivity.showExpenseDetail(activity, message);
    }

    @Override
    public final void onError(HashMap<String, String> errorMap) {
        activity.progressBarLayout.setVisibility(View.GONE);
        activity.showDialog(4);
    }
}
