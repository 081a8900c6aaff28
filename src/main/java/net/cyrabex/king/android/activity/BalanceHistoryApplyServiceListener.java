/*
 * Opens the shared web activity on the service sign-up page with a fixed title when a balance
 * history dialog button is pressed. The which argument is ignored, so every button wired to this
 * listener does the same thing.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class BalanceHistoryApplyServiceListener implements
		DialogInterface.OnClickListener {
	final BalanceHistoryActivity activity;

	BalanceHistoryApplyServiceListener(BalanceHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		Bundle bundle = new Bundle();
		bundle.putString("webURL",
				"https://merchant.example/mobile/account/signup2");
		bundle.putString("titleName",
				"申请上门服务");
		Intent intent = new Intent(activity,
				AppMainWebActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
