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
     * Position 0 is drawn grey. While provinceAutoSelectPending is set, card data is read first,
     * and onCityListReady runs only if bankAutoQueryPending is also set.
     */
    @Override
    public final void onItemSelected(AdapterView<?> arg0, View arg1,
            int arg2, long arg3) {
        if (arg2 == 0) {
            activity.setGreyTextColor(arg1);
        }
        activity.checkInputValid();

        if (activity.provinceAutoSelectPending) {
            activity.getBankCardFromJson();
            if (activity.bankAutoQueryPending) {
                activity.getBankNumberFromJson();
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
