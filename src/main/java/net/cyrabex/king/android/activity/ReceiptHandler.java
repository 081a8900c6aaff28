/*
 * Handles UI messages for ReceiptActivity. Code 1 deletes a character in the SMS field. Code 2
 * starts a receipt query or reports failure. Codes 3 and 4 report success and failure through
 * setTradeResult.
 */
package net.cyrabex.king.android.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;

import net.cyrabex.king.android.base.BaseApplication;

final class ReceiptHandler extends Handler {

    final ReceiptActivity activity;

    ReceiptHandler(ReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 删除字符
                int index = activity.smsInput.getSelectionStart();
                Editable editable = activity.smsInput.getEditableText();
                // Deletes the character just before the cursor. At position 0 there is nothing to
                // delete, but inputText is still resynced.
                if (index > 0) {
                    editable.delete(index - 1, index);
                }
                activity.inputText = editable.toString();
                break;
            case 2:
                // obj must equal the String "true". Null or any other value reports failure at
                // once, without a query.
                if (msg.obj != null && msg.obj.equals("true")) {
                    ReceiptQueryTask rqt = new ReceiptQueryTask(this, activity, BaseApplication.requestTimeout, activity.type);
                    rqt.startRequest();
                } else {
                    ReceiptActivity.setTradeResult(activity, false);
                }
                break;
            case 3:
                ReceiptActivity.setTradeResult(activity, true);
                break;
            case 4:
                ReceiptActivity.setTradeResult(activity, false);
                break;
        }
    }
}
