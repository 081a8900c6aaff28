package net.cyrabex.king.android.register.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 开户城市选择监听
 */
final class BankBranchItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final BankAccountSettingActivity activity;

    BankBranchItemSelectedListener(
            BankAccountSettingActivity bankAccountSettingActivity) {
        this.activity = bankAccountSettingActivity;
    }

    /**
     * Position 0 is drawn grey. While provinceAutoSelectPending is set, it is cleared first, and
     * onCityListReady runs only if bankAutoQueryPending was also set (which is cleared too).
     */
    @Override
    public final void onItemSelected(AdapterView<?> arg0, View arg1,
            int arg2, long arg3) {
        if (arg2 == 0) {
            activity.setGreyTextColor(arg1);
        }
        activity.updateNextButtonState();

        if (activity.provinceAutoSelectPending) {
            activity.provinceAutoSelectPending = false;
            if (activity.bankAutoQueryPending) {
                activity.bankAutoQueryPending = false;
                activity.onCityListReady();
            }
        } else {
            activity.onCityListReady();
        }

    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
    }
}
