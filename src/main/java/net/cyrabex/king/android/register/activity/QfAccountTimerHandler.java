/*
 * Handles messages for QfAccountSetting. Code 1 only calls access$5600. Error codes open dialogs
 * and pass messages through the activity's access$ helpers, and code 6 passes a fixed string.
 * Unlike the confirm and phone handlers, it calls no helper before the switch.
 */
package net.cyrabex.king.android.register.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.R;

final class QfAccountTimerHandler extends Handler {
    final QfAccountSetting activity;

    QfAccountTimerHandler(QfAccountSetting activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 1:
                // Code 1 does not act on the response content; every code 1 ends in access$5600.
                if (data != null) {
                    data.containsKey("json_return");
                }
                QfAccountSetting.access$5600(this.activity);
                return;
            case 2:
                // Code 2 clears networkConnected, as the confirm and phone handlers also do.
                this.activity.networkConnected = false;
                this.activity.showDialog(2);
                QfAccountSetting.access$10500(this.activity, this.activity.getResources()
                        .getString(R.string.netError));
                return;
            case 3:
                this.activity.showDialog(5);
                QfAccountSetting.access$11000(this.activity, this.activity.getResources()
                        .getString(R.string.cannotConnectServer));
                return;
            case 4:
                // Statuses other than 401, 404 and 500 return silently.
                if (401 == data.getInt("http_error")) {
                    QfAccountSetting.access$9800(this.activity, this.activity.getResources()
                            .getString(R.string.validateError));
                    return;
                } else if (404 == data.getInt("http_error")) {
                    QfAccountSetting.access$10100(this.activity, this.activity.getResources()
                            .getString(R.string.noAvaliableData));
                    return;
                } else if (500 == data.getInt("http_error")) {
                    this.activity.showDialog(10);
                    QfAccountSetting.access$10300(this.activity, this.activity.getResources()
                            .getString(R.string.sysBuzy));
                    return;
                } else {
                    return;
                }
            case 6:
                QfAccountSetting.access$10700(this.activity, "取消发送数据");
                return;
            case 8:
                this.activity.showDialog(5);
                QfAccountSetting.access$10800(this.activity, this.activity.getResources()
                        .getString(R.string.cannotConnectServer));
                return;
            // Unlisted codes get the same dialog 10 and busy message as a 500.
            default:
                this.activity.showDialog(10);
                QfAccountSetting.access$11200(this.activity, this.activity.getResources()
                        .getString(R.string.sysBuzy));
                return;
        }
    }
}
