package net.cyrabex.king.android.register.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 城市选择监听
 */
final class BankCityItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final BankAccountSettingActivity activity;

    BankCityItemSelectedListener(
            BankAccountSettingActivity bankAccountSettingActivity) {
        this.activity = bankAccountSettingActivity;
    }

    /**
     * Unlike the other spinners, this one does not call checkInputValid. While
     * cityAutoSelectPending is set, it is cleared and onCityListReady is skipped.
     */
    @Override
    public final void onItemSelected(AdapterView<?> arg0, View arg1,
            int arg2, long arg3) {
        if (arg2 == 0) {
            activity.setGreyTextColor(arg1);
        }
        if (activity.cityAutoSelectPending) {
            activity.cityAutoSelectPending = false;
        } else {
            activity.onCityListReady();
        }

    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
    }
}
