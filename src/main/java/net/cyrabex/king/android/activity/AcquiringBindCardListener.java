/*
 * Logs a bind-card analytics event when the acquiring screen's dialog button is pressed, then
 * opens the shared in-app web activity on the bank-info submission page with a fixed icon and
 * title. The which argument is ignored.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class AcquiringBindCardListener implements
		DialogInterface.OnClickListener {
	final AcquiringActivity activity;

	AcquiringBindCardListener(AcquiringActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AnalyticsHelper.onEvent(activity,
				"CLICK_BIND_CARD");
		// All three extras go into one bundle, which putExtras then copies into the intent.
		Bundle bundle = new Bundle();
		bundle.putString("webURL",
				"https://merchant.example/mobile/partials/bankinfosubmit");
		bundle.putInt("iconId",
				R.drawable.tab_shuaka);
		bundle.putString("titleName",
				"绑定银行卡");
		Intent intent = new Intent(activity,
				AppMainWebActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
