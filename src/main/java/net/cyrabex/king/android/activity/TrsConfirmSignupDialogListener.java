/*
 * Opens AppMainWebActivity on a fixed sign-up address with a fixed title when the dialog button is
 * pressed, passing both in a bundle under "webURL" and "titleName".
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class TrsConfirmSignupDialogListener implements DialogInterface.OnClickListener {
    final TrsAccountsConfirmActivity activity;

    TrsConfirmSignupDialogListener(final TrsAccountsConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The confirmation activity stays open; nothing here finishes it.
        Bundle bundle = new Bundle();
        bundle.putString("webURL",
                "https://merchant.example/mobile/account/signup2");
        bundle.putString("titleName",
                "申请上门服务");
        Intent intent = new Intent(
                activity,
                AppMainWebActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
