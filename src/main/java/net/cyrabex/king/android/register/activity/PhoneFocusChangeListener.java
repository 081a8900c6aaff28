/*
 * Logs each focus change of the phone field. Gaining focus hides the phone error text and icon.
 * Losing focus validates the number and shows an error if it fails.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.Logger;

/**
 * 输入手机号焦点改变监听
 */
final class PhoneFocusChangeListener implements View.OnFocusChangeListener {
    final QfAccountSetting activity;

    PhoneFocusChangeListener(QfAccountSetting accountSetting) {
        this.activity = accountSetting;
    }

    @Override
    public final void onFocusChange(View arg0, boolean arg1) {
        Logger.logInfo("arg1 is : " + arg1);
        if (arg1) {// 从无焦点到获得焦点，隐藏错误提示和红色感叹号
            activity.hidePhoneOrConfirmResult(R.id.tv_phone_result);
            QfAccountSetting.clearCompoundDrawables(activity.phoneInput);
        } else {// 从获得焦点到丢失焦点，验证输入是否正确
            // Only isPhoneValid is checked on blur; a failing number gets the invalidateNumber
            // message through showPhoneError.
            if (!activity.isPhoneValid()) {
                activity.showPhoneError(R.string.invalidateNumber);
            }
        }
    }
}
