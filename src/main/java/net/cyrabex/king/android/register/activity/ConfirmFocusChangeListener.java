/*
 * Hides the verification code error and icon when the code field gains focus, and shows the error
 * on blur if the code fails the check.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

import net.cyrabex.king.android.R;

/**
 * 输入验证码焦点改变监听
 */
final class ConfirmFocusChangeListener implements View.OnFocusChangeListener {
    final QfAccountSetting activity;

    ConfirmFocusChangeListener(QfAccountSetting accountSetting) {
        this.activity = accountSetting;
    }

    @Override
    public final void onFocusChange(View arg0, boolean arg1) {
        if (arg1) {// 从无焦点到获得焦点，隐藏错误提示和红色感叹号
            activity.hidePhoneOrConfirmResult(R.id.tv_confirm_result);
            QfAccountSetting.clearCompoundDrawables(activity.confirmCodeInput);
        } else {// 从获得焦点到丢失焦点，验证输入是否正确
            // Only isCodeLengthValid is consulted on blur, so a code of the right length raises no
            // error here.
            if (!activity.isCodeLengthValid()) {
                activity.showInvalidCodeError();
            }
        }

    }
}
