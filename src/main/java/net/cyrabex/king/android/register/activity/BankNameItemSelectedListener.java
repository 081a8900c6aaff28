/*
 * Reacts to a bank selection by refreshing the next button and greying the text at position 0,
 * then resetting the cities unless a location was just resolved.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 银行选择监听
 */
final class BankNameItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final BankAccountSettingActivity activity;

    BankNameItemSelectedListener(
            BankAccountSettingActivity bankAccountSettingActivity) {
        this.activity = bankAccountSettingActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> arg0, View arg1,
            int arg2, long arg3) {
        activity.updateNextButtonState();
        if (arg2 == 0) {
            activity.setGreyTextColor(arg1);
        }
        // locationResolved skips exactly one selection and is then cleared. Otherwise the city
        // spinner goes back to 0, cities are cleared, onProvinceSelected gets the position, and
        // message 1 is sent to messageHandler.
        if (activity.locationResolved) {
            activity.locationResolved = false;
        } else {
            activity.citySpinner.setSelection(0);
            activity.clearCities();
            activity.onProvinceSelected(arg2);
            activity.messageHandler.sendEmptyMessage(1);
        }

    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
    }
}
