/*
 * Shows a sign-up web page when its dialog button is clicked: it packs a page address and a title
 * into a Bundle and starts AppMainWebActivity from the owning AcquiringActivity.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class AcquiringSignupDialogListener implements DialogInterface.OnClickListener {

    private final AcquiringActivity activity;

    AcquiringSignupDialogListener(AcquiringActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        // The key names "webURL" and "titleName" must match the ones AppMainWebActivity reads, or
        // the page opens blank or untitled.
        bundle.putString("webURL", "https://merchant.example/mobile/account/signup2");
        bundle.putString("titleName", "申请上门服务");

        Intent intent = new Intent(activity, AppMainWebActivity.class);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }
}
