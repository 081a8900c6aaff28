/*
 * Opens the manual page through the shared WebViewActivity.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.view.WebViewActivity;

public class InstructionBookletActivity extends WebViewActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main_introduction_booklet);
		// The layout and mUrl are assigned before super.onCreate, so both are in place when the
		// parent's onCreate runs.
		mUrl = "http://mobile.example/qpos/manual";
		super.onCreate(savedInstanceState);
		setupBackButton("");
	}
}
