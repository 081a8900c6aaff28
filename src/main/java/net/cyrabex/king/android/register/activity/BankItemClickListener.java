/*
 * On any item click, greys the clicked row's text and re-evaluates the next button; the position
 * is not checked, so every clicked row is greyed.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 银行选择点击监听
 */
final class BankItemClickListener implements AdapterView.OnItemClickListener {
    final BankAccountSettingActivity activity;

    BankItemClickListener(BankAccountSettingActivity bankAccountSettingActivity) {
        this.activity = bankAccountSettingActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        activity.setGreyTextColor(arg1);
        activity.updateNextButtonState();
    }
}
