package net.cyrabex.king.android.register.activity;

import android.content.Intent;
import android.view.View;

final class MarchantInfoNextClickListener implements View.OnClickListener {
    final MarchantInfoSettingActivity activity;

    MarchantInfoNextClickListener(MarchantInfoSettingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // BankAccountSettingActivity opens only when checkInput returns true. releaseResources
        // runs first, and this activity is not finished.
        if (this.activity.checkInput()) {
            this.activity.releaseResources();
            this.activity.startActivity(new Intent(this.activity,
                    BankAccountSettingActivity.class));
        }
    }
}
