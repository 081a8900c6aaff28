/*
 * Dialog button handler that opens the in-app web page for the agent sign-up form. It packs a URL
 * and a page title into a Bundle and starts AppMainWebActivity with them as extras.
 */
package net.cyrabex.king.android.function.recharge;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import net.cyrabex.king.android.activity.AppMainWebActivity;

final class AgentApplyClickListener implements DialogInterface.OnClickListener {

    final RechargeDefaultActivity activity;

    AgentApplyClickListener(RechargeDefaultActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Bundle b = new Bundle();
        b.putString("webURL", "https://merchant.example/mobile/account/signup2");
        b.putString("titleName", "申请上门服务");
        Intent intent = new Intent(activity, AppMainWebActivity.class);
        // The dialog and the button index are ignored, so every press opens the same page with the
        // same title.
        intent.putExtras(b);
        activity.startActivity(intent);
    }
}
