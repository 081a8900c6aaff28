/*
 * Handles the reply to the phone-number check. Every message first calls access$9700. Code 1 with
 * json_return sets phoneChecked from respCode "0000", updates the field's icon and result text,
 * and then calls access$5600. Failures only open dialogs and never show text.
 */
package net.cyrabex.king.android.register.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.R;

final class QfAccountPhoneHandler extends Handler {
    final QfAccountSetting activity;

    QfAccountPhoneHandler(QfAccountSetting activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        QfAccountSetting.access$9700(this.activity);
        Bundle data = msg.getData();
        switch (msg.what) {
            case 1:
                if (data != null && data.containsKey("json_return")) {
                    String respCode = data.getString(
                            "respCode");
                    // A null or non-"0000" respCode shows the alreadyHavePhoneNumber message and
                    // clears phoneChecked.
                    if (respCode != null && respCode.equals("0000")) {
                        this.activity.phoneChecked = true;
                        this.activity.setCheckIcon(true, this.activity.phoneInput);
                        this.activity.hidePhoneOrConfirmResult(R.id.tv_phone_result);
                    } else {
                        this.activity.phoneChecked = false;
                        this.activity.showPhoneError(R.string.alreadyHavePhoneNumber);
                        this.activity.setCheckIcon(false, this.activity.phoneInput);
                    }
                }
                QfAccountSetting.access$5600(this.activity);
                return;
            case 2:
                // Code 2 also clears networkConnected.
                this.activity.networkConnected = false;
                this.activity.showDialog(2);
                return;
            case 3:
                this.activity.showDialog(5);
                return;
            case 4:
                // 401 and 404 are silent, and only 500 opens dialog 10. Any other status does
                // nothing.
                if (401 == data.getInt("http_error")) {
                    return;
                }
                if (404 == data.getInt("http_error")) {
                    return;
                }
                if (500 == data.getInt("http_error")) {
                    this.activity.showDialog(10);
                }
                return;
            case 6:
                // Code 6 passes a fixed literal string to the activity.
                QfAccountSetting.access$7900(this.activity, "取消发送数据");
                return;
            case 8:
                this.activity.showDialog(5);
                return;
            default:
                this.activity.showDialog(10);
                return;
        }
    }
}
