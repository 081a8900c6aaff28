/*
 * Requests a new verification code when the confirm button is pressed, after checking first the
 * network state and then the phone number.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.AsyncExecutor;

/**
 * 设置确认点击监听
 */
final class SettingConfirmClickListener implements View.OnClickListener {
    final QfAccountSetting setting;

    SettingConfirmClickListener(QfAccountSetting activity) {
        this.setting = activity;
    }

    @Override
    public final void onClick(View arg0) {
        // Without a network, a fixed notice goes to access$4300 and nothing else runs.
        if (!setting.networkConnected) {
            QfAccountSetting.access$4300(setting, "网络未连接，请检查网络设置");
            return;
        }

        // Both the format check and the earlier phoneChecked flag must hold. The button is
        // disabled before countdownTask is submitted. codeChecked is dropped so an earlier code
        // can't count for the new request.
        if (setting.isPhoneValid() && setting.phoneChecked) {
            QfAccountSetting.access$8600(setting);
            arg0.setEnabled(false);
            AsyncExecutor.submit2(setting.countdownTask);
            setting.codeChecked = false;

            if (!setting.confirmCodeInput.getText().toString().equals("")) {
                setting.confirmCodeInput.setText("");
            }

            setting.hidePhoneOrConfirmResult(R.id.tv_confirm_result);
            QfAccountSetting.clearCompoundDrawables(setting.confirmCodeInput);
        } else {
            // A failing check shows the invalidateNumber text through access$6600, and the button
            // stays enabled.
            QfAccountSetting.access$6600(setting, setting.getString(R.string.invalidateNumber));
        }
    }
}
