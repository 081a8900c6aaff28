/*
 * Shows the merchant-screen guide overlay. When the activity is created, it records in the
 * "qianfang.register" preferences that this guide has been read. Taps on the mask go to the
 * confirm listener, and taps on the root layout go to the close listener.
 */
package net.cyrabex.king.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.util.CommonUtils;

public class FuctionBootStrapMarchant extends BaseActivity {

	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_bootstrap_marchant);

		findViewById(R.id.mask_marchant).setOnClickListener(
				new FuctionBootStrapMarchantConfirmListener(this));

		// The flag is written during onCreate, before any tap, so it is already set if the user
		// leaves the guide without tapping either area.
		preferences = getSharedPreferences("qianfang.register", MODE_PRIVATE);
		// 将引导图欲读的flag设置为true
		CommonUtils.saveTrueFlag(preferences, "HAVE_READ_GUID_MARCHANT");

		findViewById(R.id.layout_bootrap).setOnClickListener(
				new FuctionBootStrapMarchantCloseListener(this));

	}

}
