package net.cyrabex.king.android.register.activity;

import android.content.Intent;
import android.view.View;

/**
 * 认证监听
 */
final class BankAccountIdentifyClickListener implements View.OnClickListener {
    final BankAccountSettingActivity activity;

    BankAccountIdentifyClickListener(
            BankAccountSettingActivity bankAccountSettingActivity) {
        this.activity = bankAccountSettingActivity;
    }

    /**
     * Opens the identification step only while validateInput is true; otherwise the tap
     * does nothing and gives no feedback.
     */
    @Override
    public final void onClick(View arg0) {
        if (activity.validateInput()) {
            Intent intent = new Intent(activity,
                    IdentificationSettingActivity.class);
            activity.startActivity(intent);
        }

    }
}
