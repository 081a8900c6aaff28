/*
 * Web view screen for registration; it sets the layout and mUrl before super.onCreate, so both are
 * in place when the base onCreate runs.
 */
package net.cyrabex.king.android.register.activity;

import android.os.Bundle;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.view.WebViewActivity;

public class RegisterWebActivity extends WebViewActivity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.main_register_web);
		mUrl = "https://pay-platform.example/mobile/account/upgrade";
		super.onCreate(savedInstanceState);
		setupBackButton("注册");
	}
}
