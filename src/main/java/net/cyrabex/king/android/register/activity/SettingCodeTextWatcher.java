package net.cyrabex.king.android.register.activity;

import android.text.Editable;
import android.text.TextWatcher;

import net.cyrabex.king.android.R;

/**
 * 输入验证码监听
 */
final class SettingCodeTextWatcher implements TextWatcher {
    final QfAccountSetting activity;

    SettingCodeTextWatcher(QfAccountSetting accountSetting) {
        this.activity = accountSetting;
    }

    /**
     * access$5600 runs on every edit, before the length test. Only exactly six characters
     * trigger validation; any other length, including empty, drops codeChecked so a partial code
     * never counts as verified.
     */
    @Override
    public final void afterTextChanged(Editable arg0) {
        QfAccountSetting.access$5600(activity);
        if (arg0.length() == 6) {// 输入满六位，校验验证码
            QfAccountSetting.access$9400(activity);
        } else { // 输入不足六位，隐藏验证码错误提示
            activity.codeChecked = false;
            activity.hidePhoneOrConfirmResult(R.id.tv_confirm_result);
            QfAccountSetting.clearCompoundDrawables(activity.confirmCodeInput);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }

    @Override
    public final void onTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }
}
