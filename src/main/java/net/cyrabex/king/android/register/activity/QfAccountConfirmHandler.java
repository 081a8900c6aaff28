/*
 * Handles the reply to the confirmation-code check for QfAccountSetting. Every message first calls
 * QfAccountSetting.access$9900. Code 1 with json_return reads respCode: "0000" sets codeChecked,
 * shows a positive icon and hides the result text. Any other value clears codeChecked and shows
 * resperr. Error codes open dialogs and pass a message through the activity's access$ helpers.
 */
package net.cyrabex.king.android.register.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.Logger;

 final class QfAccountConfirmHandler extends Handler {
    final QfAccountSetting activity;

    QfAccountConfirmHandler(QfAccountSetting activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        // This call runs before the message is read, for every code including 6.
        QfAccountSetting.access$9900(this.activity);
        Bundle data = msg.getData();
        switch (msg.what) {
            case 1:
                if (data != null && data.containsKey("json_return")) {
                    String respCode = data
                            .getString("respCode");
                    String respErr = data.getString("resperr");
                    Logger.logWarn("respCode:" + respCode);
                    // A null respCode is treated as a failure, the same as any value other than
                    // "0000".
                    if (respCode == null || !respCode.equals("0000")) {
                        this.activity.showConfirmError(respErr);
                        this.activity.codeChecked = false;
                        this.activity.setCheckIcon(false, this.activity.confirmCodeInput);
                    } else {
                        this.activity.codeChecked = true;
                        this.activity.setCheckIcon(true, this.activity.confirmCodeInput);
                        this.activity.hidePhoneOrConfirmResult(R.id.tv_confirm_result);
                    }
                }
                // Runs after both outcomes, and also when json_return is missing. It is the same
                // access$5600 that the text watchers call after each edit.
                QfAccountSetting.access$5600(this.activity);
                return;
            case 2:
                // Only code 2 clears networkConnected; codes 3 and 8 leave it unchanged.
                this.activity.networkConnected = false;
                this.activity.showDialog(2);
                QfAccountSetting.access$8900(this.activity, this.activity.getResources()
                        .getString(R.string.netError));
                return;
            case 3:
                this.activity.showDialog(5);
                QfAccountSetting.access$9500(this.activity, this.activity.getResources()
                        .getString(R.string.cannotConnectServer));
                return;
            case 4:
                // Statuses other than 401, 404 and 500 return with nothing shown.
                if (401 == data.getInt("http_error")) {
                    QfAccountSetting.access$8200(this.activity, this.activity.getResources()
                            .getString(R.string.validateError));
                    return;
                } else if (404 == data.getInt("http_error")) {
                    QfAccountSetting.access$8400(this.activity, this.activity.getResources()
                            .getString(R.string.noAvaliableData));
                    return;
                } else if (500 == data.getInt("http_error")) {
                    this.activity.showDialog(10);
                    QfAccountSetting.access$8700(this.activity, this.activity.getResources()
                            .getString(R.string.sysBuzy));
                    return;
                } else {
                    return;
                }
            case 6:
                // Code 6 passes a fixed literal string instead of a string resource.
                QfAccountSetting.access$9100(this.activity, "取消发送数据");
                return;
            case 8:
                this.activity.showDialog(5);
                QfAccountSetting.access$9300(this.activity, this.activity.getResources()
                        .getString(R.string.cannotConnectServer));
                return;
            // Unlisted codes get the same dialog 10 and busy message as a 500.
            default:
                this.activity.showDialog(10);
                QfAccountSetting.access$9600(this.activity, this.activity.getResources()
                        .getString(R.string.sysBuzy));
                return;
        }
    }
}
