/*
 * Shows the trade-list guide overlay. It sets its own read flag on creation, sends mask taps to a
 * confirm listener and sends root-layout taps to a close listener.
 */
package net.cyrabex.king.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.util.CommonUtils;

public class FuctionBootStrapTradelist extends BaseActivity {

	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_bootstrap_tradelist);

		findViewById(R.id.mask_marchant).setOnClickListener(
				new FuctionBootStrapTradelistConfirmListener(this));

		// Uses the same "qianfang.register" file as the merchant guide but a different key, so
		// each guide keeps its own read flag.
		preferences = getSharedPreferences("qianfang.register", MODE_PRIVATE);
		CommonUtils.saveTrueFlag(preferences, "HAVE_READ_GUID_TRADELIST");

		findViewById(R.id.layout_bootrap).setOnClickListener(
				new FuctionBootStrapTradelistCloseListener(this));

	}
}
